/*
 * Click handler that switches the list player to window fullscreen, casts the returned player to
 * HomePlayerView and attaches an empty touch-surface-up listener to it.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import android.widget.ImageView

import com.solrifen.media.fiveonehl.view.video.HomePlayerView
import com.solrifen.media.fiveonehl.view.video.ListPlayerView

class FullscreenClickListener(
    private val listPlayer: ListPlayerView
) : (ImageView) -> Unit {
    override fun invoke(it: ImageView) {
        (listPlayer.startWindowFullscreen(listPlayer.context, false, true) as HomePlayerView)
            .setOnTouchSurfaceUpListener {
            }
    }
}
