/*
 * Casts each emitted value to Int, passes it to the view model as playback time and clears the
 * loading flag.
 */
package com.solrifen.media.fiveonehl.ui.novel

import androidx.lifecycle.Observer

class PlaybackTimeObserver< T>(
    private val model: AudioPlayerViewModel
) : Observer<T> {
    override fun onChanged(it: T) {
        val time = it as Int

        model.updatePlaybackTime(time)
        model.loadingProgressBar.value= false
    }
}
