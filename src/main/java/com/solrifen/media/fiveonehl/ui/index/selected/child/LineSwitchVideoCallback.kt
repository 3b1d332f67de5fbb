/*
 * Playback callback for one short-video row. On stop it clears the row's play/pause icon, and on
 * prepare it enables the fullscreen button. On a play error it picks another play link for the
 * row's item and writes its URL and name into the fragment's link and linkName; for preview
 * playback it also writes the view model's linkCurMaxPre. It then posts an EventLine over
 * EventBus. The item is looked up by the holder's adapter position, so the handler relies on the
 * fragment adapter's data still matching the row.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.event.EventLine
import com.solrifen.media.fiveonehl.view.video.MyVideoAllCallback
import org.greenrobot.eventbus.EventBus


class LineSwitchVideoCallback(
    private val holder: BaseViewHolder,
    private val fragment: ShortVideoMainFragment,
    private val fullscreenButton: ImageView
) : MyVideoAllCallback() {
    override fun onAutoComplete(url: String?, vararg objects: Any?) {
        super.onAutoComplete(url, objects)
    }

    override fun onClickResume(url: String?, vararg objects: Any?) {
        super.onClickResume(url, objects)
    }

    override fun onClickStop(url: String?, vararg objects: Any?) {
        super.onClickStop(url, *objects)
        // Stopping clears the selected state of the row's play/pause icon.
        holder.getView<ImageView>(R.id.iv_state_play_pause).isSelected = false

    }

    override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)
        // The fullscreen button becomes usable once the stream is prepared, and nothing in this
        // class disables it again.
        fullscreenButton.isEnabled = true
    }

    override fun onPlayError(url: String?, vararg objects: Any?) {
        //当前视频缓晰错误(自动切换线路
        // A row no longer laid out (recycled, or the list changed) has no position (-1) and is left.
        if (holder.adapterPosition in fragment.adapter.data.indices) {

            // Items whose play_error_type is "none" retry among the full m3u8_url links, and any
            // other value retries among the preview_m3u8_url links.
            if (fragment.adapter.data[holder.adapterPosition].play_error_type == "none"){

                // Every entry is compared with the failed url and the loop has no early exit, so
                // if two entries share that url the last match decides.
                fragment.adapter.data[holder.adapterPosition].play_links?.forEachIndexed { index, playLinkBean ->

                    if (playLinkBean.m3u8_url == url) {//当前播放失败的资源地址
                        // A failing first link moves to the second when one exists, and any other
                        // failing index, or a one-link list, falls back to the first. Example:
                        // with links A, B, C, a failure on C picks A and a failure on A picks B;
                        // with only A, A is picked again.
                        if (index == 0 && fragment.adapter.data[holder.adapterPosition].play_links.size > 1) {
                            fragment.link.value = fragment.adapter.data[holder.adapterPosition].play_links!![1].m3u8_url
                            //切换清晰度的资源地址需要同步过去
                            fragment.linkName.value = fragment.adapter.data[holder.adapterPosition].play_links!![1].name
                        } else {
                            fragment.link.value = fragment.adapter.data[holder.adapterPosition].play_links!![0].m3u8_url
                            //切换清晰度的资源地址需要同步过去
                            fragment.linkName.value = fragment.adapter.data[holder.adapterPosition].play_links!![0].name
                        }
                    }
                }

            }else{//切换预览视频
                fragment.adapter.data[holder.adapterPosition].play_links?.forEachIndexed { index, playLinkBean ->
                    if (playLinkBean.preview_m3u8_url == url) {//当前播放失败的资源地址
                        if (index == 0 && fragment.adapter.data[holder.adapterPosition].play_links.size > 1) {
                            fragment.link.value = fragment.adapter.data[holder.adapterPosition].play_links!![1].preview_m3u8_url
                            // Preview playback also carries the chosen link's max_preview_time
                            // into the view model.
                            fragment.viewModel.linkCurMaxPre.value = fragment.adapter.data[holder.adapterPosition].play_links!![1].max_preview_time

                            //切换清晰度的资源地址需要同步过去
                            fragment.linkName.value = fragment.adapter.data[holder.adapterPosition].play_links!![1].name
                        } else {
                            fragment.link.value = fragment.adapter.data[holder.adapterPosition].play_links!![0].preview_m3u8_url
                            fragment.viewModel.linkCurMaxPre.value = fragment.adapter.data[holder.adapterPosition].play_links!![0].max_preview_time

                            //切换清晰度的资源地址需要同步过去
                            fragment.linkName.value = fragment.adapter.data[holder.adapterPosition].play_links!![0].name
                        }
                    }
                }
            }

            // This is posted even when no link matched the failed url, and it then carries the
            // fragment's existing link name and URL.
            EventBus.getDefault().post(EventLine(fragment.linkName.value, fragment.link.value))

        }

    }

}
