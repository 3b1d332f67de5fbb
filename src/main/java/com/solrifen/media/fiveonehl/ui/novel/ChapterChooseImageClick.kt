/*
 * Image click handler on the novel detail screen that opens the chapter choice dialog for the held
 * NovelDetailInfoBean.
 */
package com.solrifen.media.fiveonehl.ui.novel

import android.widget.ImageView
import com.solrifen.media.fiveonehl.bean.response.novel.NovelDetailInfoBean
import com.solrifen.media.fiveonehl.ui.dialog.NovelChapterDialog

// 点击图标：弹出章节选择对话框
class ChapterChooseImageClick(
    private val activity: NovelDetailActivity,
    private val bean: NovelDetailInfoBean,
) : Function1<ImageView, Unit> {
    override fun invoke(it: ImageView) {
        // A new dialog is built on each click, and the clicked ImageView is not used.
        NovelChapterDialog.showChapterChoose(activity, bean).show()
    }
}
