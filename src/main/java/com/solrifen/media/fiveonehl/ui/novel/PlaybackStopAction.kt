package com.solrifen.media.fiveonehl.ui.novel

class PlaybackStopAction(fragment: PlayModeFragment) : () -> Unit {
    private val fragment = fragment
    override fun invoke() {
        // Only the animation stops; playback itself is not touched here.
        fragment.stopAnimator()
    }
}
