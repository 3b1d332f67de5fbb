/*
 * Reacts to a new play link by clearing the play-error flag and loading the video's img_x as the
 * cover. Once detail info is loaded, it sets the full player up with the link, request headers and
 * title, seeks to the saved duration and attaches a PlayerCallback.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.os.Handler
import android.view.View
import androidx.lifecycle.Observer
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.view.video.FullPlayerView
import com.bumptech.glide.Glide
import com.solrifen.media.fiveonehl.AppConfig

//播放连接改变
class MovieDetailsPlayerObserver<T>(
    val model: MovieDetailsViewModel, val activity: MovieDetailsActivity
) : Observer<T> {
    override fun onChanged(t: T) {
        val link = t as String?

        model.showPlayError.value = false
        val player = activity.findViewById<FullPlayerView>(R.id.full_player)
        player.playerImage.visibility = View.VISIBLE

        //封面
        Glide.with(player)
            .load(activity.mVideoDetailBean?.img_x)
            .placeholder(R.drawable.ic_place_holder)
            .skipMemoryCache(true)
            .into(player.mCoverImage)
        player.setBottomShow(true)

        // Without detail info the player is not set up, though the cover steps above have already
        // run.
        model.detailInfo.value?.run {
            player.setUp(
                link?:"",
                true,
                null,
                AppConfig.headers(),
                activity.viewModel.detailInfo.value?.name?:""
            )
            player.setSeekOnStart(activity.viewModel.duration.value?:0L)
            player.setVideoAllCallBack(PlayerCallback(activity, model))

        }
        if (activity.findViewById<FullPlayerView>(R.id.full_player).visibility == View.VISIBLE) {
            // When the player is on screen, ShowCoverRunnable runs 500 ms later on the current
            // thread's looper.
            Handler().postDelayed(ShowCoverRunnable(player), 500)
        }

    }
}
