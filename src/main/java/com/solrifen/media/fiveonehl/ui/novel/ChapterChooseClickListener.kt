/*
 * Handles a tap on the chapter control of the play screen by opening the chapter chooser for the
 * current novel, and pauses any running playback. Pausing hands the fragment a callback that stops
 * its animation once the pause completes.
 */
package com.solrifen.media.fiveonehl.ui.novel

import com.solrifen.media.fiveonehl.ui.dialog.NovelChapterDialog
import com.solrifen.media.fiveonehl.view.text.ImageTextView

class ChapterChooseClickListener(
    private val model: AudioPlayerViewModel,
    private val fragment: PlayModeFragment
) : (ImageTextView) -> Unit {

    override fun invoke(view: ImageTextView) {
        // With no novel detail loaded yet, the tap does nothing.
        val info = model.novelDetailInfoBean.value ?: return
        // Marks the chapter now playing, or null if none is loaded, so the chooser knows the
        // current position.
        info.last_chapter_id = model.novelChapterInfoBean.value?.chapter?.id
        NovelChapterDialog.showChapterChoose(fragment.requireActivity(), info, true).show()
        // The dialog opens first, whether or not audio is playing.
        if (fragment.viewModel.service.player.isPlaying) {
            fragment.viewModel.pausePlaybackVM(fragment.requireContext(), ChapterPauseStopCallback(fragment))
        }
    }
}
