/*
 * Success callback that accepts a DoResult and does nothing with it.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import com.solrifen.media.fiveonehl.bean.response.DoResult

object ComicsDoFavoriteSuccess : Function1<DoResult?, Unit> {
    override fun invoke(p1: DoResult?) {
    }
}
