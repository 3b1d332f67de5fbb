/*
 * One entry holding a code, a name and a value as strings.
 */
package com.solrifen.media.fiveonehl.bean.response

data class UpTabBean(val code: String, val name: String, val value: String)
