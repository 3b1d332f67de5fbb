/*
 * Stops the fragment's animation once a pause started by sharing finishes.
 */
package com.solrifen.media.fiveonehl.ui.novel

class ShareStopCallback(private val fragment: PlayModeFragment) : (() -> Unit) {

    override fun invoke() {
        fragment.stopAnimator()
    }
}
