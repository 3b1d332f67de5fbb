/*
 * Click handler that asks the detail activity's view model to favorite the held novel, passing
 * this package's result and error callbacks.
 */
package com.solrifen.media.fiveonehl.ui.novel

import android.widget.TextView
import com.solrifen.media.fiveonehl.bean.response.novel.NovelDetailInfoBean

// 点击“收藏”：收藏小说
class FavoriteClick(
    private val activity: NovelDetailActivity,
    private val bean: NovelDetailInfoBean,
) : Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        // A null id is sent as an empty string, the result goes to FavoriteResultHandler and
        // errors go to FavoriteErrorIgnorer.
        activity.viewModel.novelDoFavorite(bean.id ?: "", false, FavoriteResultHandler(activity), FavoriteErrorIgnorer)
    }
}
