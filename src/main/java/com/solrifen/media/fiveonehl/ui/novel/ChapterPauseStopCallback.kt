/*
 * Stops the fragment's animation once a pause started from the chapter chooser finishes.
 */
package com.solrifen.media.fiveonehl.ui.novel

class ChapterPauseStopCallback(private val fragment: PlayModeFragment) : (() -> Unit) {

    override fun invoke() {
        fragment.stopAnimator()
    }
}
