/*
 * Starts playback of a chapter and resumes at the saved position when that chapter was read last.
 * It then records the chapter as playing and resets the speed to normal.
 */
package com.solrifen.media.fiveonehl.ui.novel

import com.haiwang.app1.R.id
import com.solrifen.media.fiveonehl.bean.response.novel.NovelChapterInfoBean
import com.solrifen.media.fiveonehl.view.text.ImageTextView

/**
 * 开始播放指定章节
 */

class ChapterPlaybackAction(private val fragment: PlayModeFragment, private val playerViewModel: AudioPlayerViewModel, private val chapter: NovelChapterInfoBean) : (() -> Unit) {
    override fun invoke() {

        // When the fragment is detached, nothing happens, because requireContext and the view
        // lookup need an attached fragment.
        if (fragment.isAdded) {
            playerViewModel.startPlaybackVM(fragment.requireContext(), {
                fragment.startAnimator()
            })

            //播放定位到上次阅读位置
            if (fragment.mNovelDetailInfoBean.last_time > 0 && playerViewModel.novelChapterInfoBean.value?.chapter?.id== fragment.mNovelDetailInfoBean.last_chapter_id) {
                // last_time is in seconds and becomes milliseconds here, so 90 seeks to 90000; the
                // seek happens only when the loaded chapter's id equals last_chapter_id.
                playerViewModel.seekToPositionVM(fragment.requireContext(), fragment.mNovelDetailInfoBean.last_time.times(1000))
            }

            // Set after the resume check, which reads novelChapterInfoBean rather than playingId.
            playerViewModel.service.playingId=chapter.chapter.id.toString()


            //重置倍速
            playerViewModel.service.speedChosen = false
            // Setting code "1" makes the label below always show 正常.
            playerViewModel.service.speed.value = "1"
            fragment.view?.findViewById<ImageTextView>(id.itv_voicenovel_read_speed)!!.text = when (playerViewModel.service.speed.value) {
                "0" -> "x0.75"
                "1" -> "正常"
                "2" -> "x1.5"
                "3" -> "x2.0"
                else -> "正常"
            }
        }
    }
}
