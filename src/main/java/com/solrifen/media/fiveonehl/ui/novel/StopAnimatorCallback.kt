/*
 * Stops the fragment's animation when invoked, for use as a callback.
 */
package com.solrifen.media.fiveonehl.ui.novel

class StopAnimatorCallback(private val fragment: PlayModeFragment) : (() -> Unit) {

    override fun invoke() {
        fragment.stopAnimator()
    }
}
