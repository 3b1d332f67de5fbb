/*
 * Reacts to each change by reading the player's isPlaying directly and ignores the emitted value.
 */
package com.solrifen.media.fiveonehl.ui.novel

import android.widget.ImageView
import androidx.lifecycle.Observer
import com.haiwang.app1.R
import com.haiwang.app1.R.id

/**
 * 播放状态变化时切换动画与播放按钮图标，暂停时记录当前章节的播放进度（秒）
 */
class PlaybackStateObserver< T>(
    private val model: AudioPlayerViewModel,
    private val fragment: PlayModeFragment
) : Observer<T> {
    override fun onChanged(it: T) {
        if (model.service.player.isPlaying) {
            fragment.startAnimator()
        }else {
            // Saves progress for playingId in whole seconds, so a position of 65400 ms saves 65; a
            // missing position saves 0.
            model.service.saveProgress(model.service.playingId, model.service.playPosition.value?.div(1000) ?: 0)
            fragment.stopAnimator()
        }

        val playPauseIcon = if (model.service.player.isPlaying) R.drawable.play_bar_play_stop else R.drawable.play_bar_play_start
        fragment.view?.findViewById<ImageView>(id.btn_play_pause)!!.setImageResource(playPauseIcon)

    }
}
