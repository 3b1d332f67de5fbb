/*
 * Handles events from the full player on the detail screen. On a play error it reports the failed
 * url as a play_error system event. Then, for videos with more than one play line, it finds the
 * line whose url failed and moves the view model's current link and line name to a fallback line.
 * When the player is prepared, it hides the error layout. Apart from the report, the view model
 * fields are the only thing it changes.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.view.View
import android.widget.RelativeLayout
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.view.video.MyVideoAllCallback
import com.solrifen.media.fiveonehl.net.ApiClient

//播放器的回调
class PlayerCallback(
    val activity: MovieDetailsActivity,   val viewModel: MovieDetailsViewModel
) : MyVideoAllCallback() {

    //发送播放错误日志
    override fun onPlayError(url: String?, vararg objects: Any?) {
        // A null url is reported as an empty string; both result callbacks are empty, so whether
        // the report succeeds changes nothing.
        val videoErrorUrl = url?:""
        //接口调用
        ApiClient.request<Any>(
            "system/event",
            Any::class.java,
            hashMapOf(
                "type" to "play_error",
                "data" to videoErrorUrl
            ), {}, {}
        )
        // With play_error_type "none", the failed full link switches to the other one: index 0
        // falls back to link 1, any other index falls back to link 0. A one-line video stays on its line.
        if (viewModel.detailInfo.value?.play_error_type == "none") {
            viewModel.detailInfo.value?.play_links?.takeIf { it.size > 1 }?.forEachIndexed { index, item ->
                if (item.m3u8_url == url) {
                    if (index == 0) {
                        viewModel.linkCur.value =
                            viewModel.detailInfo.value?.play_links!![1].m3u8_url
                        viewModel.linkName.value =
                            viewModel.detailInfo.value?.play_links!![1].name

                    } else {
                        viewModel.linkCur.value =
                            viewModel.detailInfo.value?.play_links!![0].m3u8_url
                        viewModel.linkName.value =
                            viewModel.detailInfo.value?.play_links!![0].name
                    }
                }
            }

        } else {
            //试播地址
            viewModel.detailInfo.value?.play_links?.takeIf { it.size > 1 }?.forEachIndexed { index, item ->
                if (item.preview_m3u8_url == url) {
                    // Outside the "none" type, the failed url is matched against each line's
                    // preview url and the same fallback rule applies; the fallback line's
                    // max_preview_time is also copied into linkCurMaxPre, so the preview limit
                    // follows the new line.
                    if (index == 0) {
                        viewModel.linkCur.value =
                            viewModel.detailInfo.value?.play_links!![1].preview_m3u8_url
                        viewModel.linkCurMaxPre.value =
                            viewModel.detailInfo.value?.play_links!![1].max_preview_time
                        viewModel.linkName.value =
                            viewModel.detailInfo.value?.play_links!![1].name
                    } else {
                        viewModel.linkCur.value =
                            viewModel.detailInfo.value?.play_links!![0].preview_m3u8_url
                        viewModel.linkCurMaxPre.value =
                            viewModel.detailInfo.value?.play_links!![0].max_preview_time
                        viewModel.linkName.value =
                            viewModel.detailInfo.value?.play_links!![0].name
                    }
                }
            }
        }
    }

    override fun onPrepared(url: String?, vararg objects: Any?) {
        // The error layout is hidden only while it is still showing, so a stream that prepares
        // clears the error view left by an earlier failure.
        if (activity.findViewById<RelativeLayout>(R.id.layout_error).visibility == View.VISIBLE) {
            activity.findViewById<RelativeLayout>(R.id.layout_error).visibility = View.GONE
        }
    }
}
