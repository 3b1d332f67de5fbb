/*
 * Pairs two lists of UpTabBean entries, named order and orderType.
 */
package com.solrifen.media.fiveonehl.bean.response

data class UpFilterBean(val order:List<UpTabBean>,val orderType:List<UpTabBean>)
