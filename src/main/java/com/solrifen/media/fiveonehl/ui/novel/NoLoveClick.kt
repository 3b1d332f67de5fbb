/*
 * Click handler that sends a "nolove" vote on the held novel through the same doZan call as
 * LoveClick, differing only in vote type and callbacks.
 */
package com.solrifen.media.fiveonehl.ui.novel

import android.widget.TextView
import com.solrifen.media.fiveonehl.bean.response.novel.NovelDetailInfoBean

// 点击“不喜欢”：对小说点踩
class NoLoveClick(
    private val activity: NovelDetailActivity,
    private val bean: NovelDetailInfoBean,
) : Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        activity.viewModel.doZan(bean.id ?: "", "nolove", "novel", NoLoveResultHandler(activity), NoLoveErrorIgnorer)
    }
}
