/*
 * Passes the vote result, possibly null, to updateZanNum with both the tv_love and tv_nolove
 * views, so either count can be redrawn.
 */
package com.solrifen.media.fiveonehl.ui.novel

import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.DoResult

// 点赞成功后刷新喜欢/不喜欢的数量
class LoveResultHandler(
    private val activity: NovelDetailActivity,
) : Function1<DoResult?, Unit> {
    override fun invoke(it: DoResult?) {
        activity.viewModel.updateZanNum(it, activity.findViewById(R.id.tv_love), activity.findViewById(R.id.tv_nolove))
    }
}
