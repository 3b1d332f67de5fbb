/*
 * Result callback that hands the favorite response, possibly null, and the tv_collect view to the
 * view model so the count can be redrawn.
 */
package com.solrifen.media.fiveonehl.ui.novel

import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.DoResult

// 收藏成功后刷新收藏数量
class FavoriteResultHandler(
    private val activity: NovelDetailActivity,
) : Function1<DoResult?, Unit> {
    override fun invoke(it: DoResult?) {
        activity.viewModel.updateFavoriteNum(it, activity.findViewById(R.id.tv_collect))
    }
}
