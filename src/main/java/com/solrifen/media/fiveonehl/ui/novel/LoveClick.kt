/*
 * Click handler that sends a "love" vote on the held novel through the view model, using an empty
 * id when the bean has none.
 */
package com.solrifen.media.fiveonehl.ui.novel

import android.widget.TextView
import com.solrifen.media.fiveonehl.bean.response.novel.NovelDetailInfoBean

// 点击“喜欢”：对小说点赞
class LoveClick(
    private val activity: NovelDetailActivity,
    private val bean: NovelDetailInfoBean,
) : Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        activity.viewModel.doZan(bean.id ?: "", "love", "novel", LoveResultHandler(activity), LoveErrorIgnorer)
    }
}
