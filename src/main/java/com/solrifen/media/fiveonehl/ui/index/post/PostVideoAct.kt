/*
 * Plays one post file passed as a serializable extra, and ties the shared GSYVideoManager to the
 * activity lifecycle: paused in onPause, resumed in onResume, released in onDestroy.
 */
package com.solrifen.media.fiveonehl.ui.index.post

import android.content.Context
import android.content.Intent
import com.haiwang.app1.R
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.solrifen.media.fiveonehl.bean.response.PostDetailBean
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.view.video.LandLayoutVideo

/** Plays a post's video file; its cover shows until playback starts. */
class PostVideoAct : MyThemeActivity<Any>() {

    companion object {
        private const val KEY_FILE = "file"

        fun start(context: Context, file: PostDetailBean.FilesBean?) {
            context.startActivity(Intent(context, PostVideoAct::class.java).putExtra(KEY_FILE, file))
        }
    }

    val player: LandLayoutVideo by lazy { findViewById(R.id.video_player) }

    override fun getLayoutId() = R.layout.act_post_video

    override fun bindEvent() {
        // A missing or null extra ends the activity before any player setup.
        val file = intent.getSerializableExtra(KEY_FILE) as PostDetailBean.FilesBean? ?: return finish()
        // The player's back button goes through onBackPressed, so the fullscreen check there
        // applies to it too.
        player.backButton?.setOnClickListener { onBackPressed() }
        player.loadCoverImage(file.image, R.drawable.ic_place_holder)
        player.setUp(file.video, true, "")
        player.startPlayLogic()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onBackPressed() {
        // While the player is in its fullscreen window, back only leaves fullscreen and the
        // activity stays open.
        if (GSYVideoManager.backFromWindowFull(this)) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }
}
