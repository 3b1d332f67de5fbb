/*
 * Builds the player callback for one list row, tying player events to that row's views and to the
 * fragment's selected playback line. Stopping clears the play/pause icon's selected state, and
 * preparing enables the fullscreen button. On a play error it finds the failing url among the
 * row's play links and moves link and linkName to another line. It uses preview urls and
 * max_preview_time when play_error_type is not "none", then posts an EventLine with the new values
 * on the default EventBus.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.event.EventLine
import com.solrifen.media.fiveonehl.view.video.MyVideoAllCallback
import org.greenrobot.eventbus.EventBus

@Suppress("NOTHING_TO_INLINE")
inline fun PlayListVideoCallback(
    holder: BaseViewHolder,
    fragment: ShortVideoMainFragment,
    ivVideoFullscreen: ImageView
): MyVideoAllCallback {
    return object : MyVideoAllCallback() {

        /**
         * Completion is handed to the base implementation with no row-specific work.
         */
        override fun onAutoComplete(url: String?, vararg objects: Any) {
            super.onAutoComplete(url, objects)
        }

        override fun onClickResume(url: String?, vararg objects: Any) {
            super.onClickResume(url, objects)
        }

        /**
         * The pause icon is deselected after the base handling, so the row shows the stopped
         * state.
         */
        override fun onClickStop(url: String?, vararg objects: Any?) {
            super.onClickStop(url, *objects)
            (holder.getView(R.id.iv_state_play_pause) as ImageView).isSelected = false
        }

        override fun onPlayError(url: String?, vararg objects: Any?) {
            // The list is read only when the holder's position is within it (a recycled row has -1).
            if (holder.adapterPosition in fragment.adapter.data.indices) {
                // Switch to the other line when the failing one is found
                if (fragment.adapter.data[holder.adapterPosition].play_error_type == "none") {
                    // Matching is by full url, so a url found on no line leaves link and linkName
                    // unchanged, yet the event is still posted.
                    fragment.adapter.data[holder.adapterPosition].play_links?.forEachIndexed { index, line ->
                        if (line.m3u8_url == url) {
                            if (index == 0 && fragment.adapter.data[holder.adapterPosition].play_links.size > 1) {
                                fragment.link.value =
                                    fragment.adapter.data[holder.adapterPosition].play_links!![1].m3u8_url
                                fragment.linkName.value =
                                    fragment.adapter.data[holder.adapterPosition].play_links!![1].name
                            } else {
                                fragment.link.value =
                                    fragment.adapter.data[holder.adapterPosition].play_links!![0].m3u8_url
                                fragment.linkName.value =
                                    fragment.adapter.data[holder.adapterPosition].play_links!![0].name
                            }
                        }
                    }
                } else {
                    // In preview mode the comparison uses preview_m3u8_url, and the chosen line's
                    // max_preview_time is copied to the view model with it.
                    fragment.adapter.data[holder.adapterPosition].play_links?.forEachIndexed { index, line ->
                        if (line.preview_m3u8_url == url) {
                            if (index == 0 && fragment.adapter.data[holder.adapterPosition].play_links.size > 1) {
                                fragment.link.value =
                                    fragment.adapter.data[holder.adapterPosition].play_links!![1].preview_m3u8_url
                                fragment.viewModel.linkCurMaxPre.value =
                                    fragment.adapter.data[holder.adapterPosition].play_links!![1].max_preview_time
                                fragment.linkName.value =
                                    fragment.adapter.data[holder.adapterPosition].play_links!![1].name

                            } else {
                                fragment.link.value =
                                    fragment.adapter.data[holder.adapterPosition].play_links!![0].preview_m3u8_url
                                fragment.viewModel.linkCurMaxPre.value =
                                    fragment.adapter.data[holder.adapterPosition].play_links!![0].max_preview_time
                                fragment.linkName.value =
                                    fragment.adapter.data[holder.adapterPosition].play_links!![0].name
                            }
                        }
                    }
                }
                // Posted whenever the position is valid, even if no line matched.
                EventBus.getDefault()
                    .post(EventLine(fragment.linkName.value, fragment.link.value))
            }
        }

        override fun onPrepared(url: String?, vararg objects: Any?) {
            super.onPrepared(url, *objects)
            // The fullscreen button is enabled here, once playback is prepared.
            ivVideoFullscreen.isEnabled = true
        }


    }
}
