/*
 * Text click handler on the novel detail screen that opens the chapter choice dialog for the held
 * NovelDetailInfoBean.
 */
package com.solrifen.media.fiveonehl.ui.novel

import android.widget.TextView
import com.solrifen.media.fiveonehl.bean.response.novel.NovelDetailInfoBean
import com.solrifen.media.fiveonehl.ui.dialog.NovelChapterDialog

// 点击文字：弹出章节选择对话框
class ChapterChooseTextClick(
    private val activity: NovelDetailActivity,
    private val bean: NovelDetailInfoBean,
) : Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        // A new dialog is built on each click, and the clicked TextView is not used.
        NovelChapterDialog.showChapterChoose(activity, bean).show()
    }
}
