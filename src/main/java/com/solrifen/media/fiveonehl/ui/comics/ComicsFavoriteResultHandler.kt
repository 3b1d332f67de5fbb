/*
 * Forwards the favorite result to the view model's favorite-count update.
 */
package com.solrifen.media.fiveonehl.ui.comics

import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.DoResult

class ComicsFavoriteResultHandler(private val activity: ComicsDetailActivity) :
    Function1<DoResult?, Unit> {
    override fun invoke(result: DoResult?) {
        // The result may be null. The tv_collect view is looked up again on every call.
        activity.viewModel.updateFavoriteNum(result, activity.findViewById(R.id.tv_collect))
    }
}
