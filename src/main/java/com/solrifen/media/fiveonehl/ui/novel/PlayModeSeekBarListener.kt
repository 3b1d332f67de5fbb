/*
 * Turns drags on the play screen's progress bar into seeks through the view model.
 */
package com.solrifen.media.fiveonehl.ui.novel

import android.widget.SeekBar

class PlayModeSeekBarListener(
    private val model: AudioPlayerViewModel,
    private val fragment: PlayModeFragment
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Updates made from code arrive with fromUser false and are skipped, so moving the bar to
        // follow playback does not trigger another seek.
        if (fromUser) {
            model.seekToPositionVM(fragment.requireContext(), progress)
        }
    }

    /**
     * Touch start and end need no handling, because seeking already happens on each change.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
}
