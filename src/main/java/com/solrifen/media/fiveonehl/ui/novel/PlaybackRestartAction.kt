/*
 * Restarts playback through the view model and starts the fragment's animator from the callback it
 * passes.
 */
package com.solrifen.media.fiveonehl.ui.novel

class PlaybackRestartAction(private val playerViewModel: AudioPlayerViewModel, private val fragment: PlayModeFragment): (() -> Unit)  {
    override fun invoke() {
        playerViewModel.startPlaybackVM(fragment.requireContext(), {
            fragment.startAnimator()
        })
    }
}
