package com.solrifen.media.fiveonehl.ui.novel

class PlaybackRestartAction(playerViewModel: AudioPlayerViewModel, fragment: PlayModeFragment): (() -> Unit)  {
    private val playerViewModel = playerViewModel
    private val fragment = fragment
    /**
     * No isAdded check: must run while attached, as requireContext throws otherwise. No seek or
     * speed reset is done.
     */
    override fun invoke() {
        playerViewModel.startPlaybackVM(fragment.requireContext(), {
            fragment.startAnimator()
        })
    }
}
