/*
 * Callback on the novel detail screen that seeks the audio service again at its current position
 * and relabels the tv_read_start button. It shows a start label when last_chapter_id equals the
 * first chapter's id, and otherwise a continue label with the matching chapter's name.
 */
package com.solrifen.media.fiveonehl.ui.novel

import android.widget.TextView
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.ui.search.model.ComicsViewModel

// 刷新听书按钮：从头播放，或续听上次收听的章节
class ListenButtonRefresher(
    private val activity: NovelDetailActivity,
    private val viewModel: ComicsViewModel,
) : Function0<Unit> {
    override fun invoke() {
        // 按当前进度（秒）重新定位播放
        activity.audioService.getService().seek(
            activity.audioService.getService().url,
            (activity.audioService.getService().progress.value ?: 0) / 1000
        )
        // 更新按钮文本
        val lastChapterId = viewModel.novelDetailInfo.value?.last_chapter_id
        val firstChapterId = viewModel.novelDetailInfo.value?.chapter?.get(0)?.id
        // When both ids are null, for example before the detail is loaded, they compare equal and
        // the start label is shown.
        if (lastChapterId == firstChapterId) {
            activity.findViewById<TextView>(R.id.tv_read_start).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_listen_start, 0, 0, 0)
            activity.findViewById<TextView>(R.id.tv_read_start).setText("开始播放")
        } else {
            // Every chapter whose id matches sets the label, so with duplicate ids the last match
            // wins, and no match leaves the earlier text in place.
            viewModel.novelDetailInfo.value?.chapter!!.forEach {
                if (it.id == viewModel.novelDetailInfo.value?.last_chapter_id) {
                    activity.findViewById<TextView>(R.id.tv_read_start).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_listen_start, 0, 0, 0)
                    activity.findViewById<TextView>(R.id.tv_read_start).setText("续听${it.name}")
                }
            }
        }
    }
}
