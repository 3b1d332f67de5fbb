/*
 * Success callback that accepts a DoResult and does nothing with it.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import com.solrifen.media.fiveonehl.bean.response.DoResult

object DoZanSuccess : Function1<DoResult?, Unit> {
    override fun invoke(result: DoResult?) {
    }
}
