/*
 * Stops the fragment's animator when invoked and does nothing else.
 */
package com.solrifen.media.fiveonehl.ui.novel

class PlaybackStopAction(private val fragment: PlayModeFragment) : () -> Unit {
    override fun invoke() {
        fragment.stopAnimator()
    }
}
