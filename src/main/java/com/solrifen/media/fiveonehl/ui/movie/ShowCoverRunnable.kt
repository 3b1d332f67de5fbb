package com.solrifen.media.fiveonehl.ui.movie

import android.view.View
import com.solrifen.media.fiveonehl.view.video.FullPlayerView

/** Shows the player's cover image once the new stream has been set up. */
class ShowCoverRunnable(private val player: FullPlayerView) : Runnable {
    override fun run() {
        player.mCoverImage.visibility = View.VISIBLE
    }
}
