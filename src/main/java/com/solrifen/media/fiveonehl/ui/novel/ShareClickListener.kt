/*
 * Opens the share screen from the player, pausing any running playback first and stopping the
 * fragment's animation once the pause completes.
 */
package com.solrifen.media.fiveonehl.ui.novel

import android.widget.TextView
import com.solrifen.media.fiveonehl.ui.share.ShareActivity

class ShareClickListener(
    private val model: AudioPlayerViewModel,
    private val fragment: PlayModeFragment
) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        if (model.service.player.isPlaying) {
            model.pausePlaybackVM(fragment.requireContext(), ShareStopCallback(fragment))
        }
        // The share screen starts whether or not a pause was requested.
        ShareActivity.start(fragment.requireContext())
    }
}
