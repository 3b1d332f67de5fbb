/*
 * Applies the video detail reloaded after a purchase. It replaces the entry at
 * currentVideoPosition, picks a play link, refreshes the adapter and posts an EventLine with the
 * chosen name and URL. The URL depends on the line id saved in AppConfig and on play_error_type.
 * "none" selects the full m3u8_url; any other value selects preview_m3u8_url together with its
 * max_preview_time in linkCurMaxPre.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.bean.event.EventLine
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import org.greenrobot.eventbus.EventBus
import com.solrifen.media.fiveonehl.AppConfig

/**
 * 购买后重新加载的视频详情回调：替换当前条目并按所选线路更新播放地址。
 */
class DoBuyVideoLoadedCallback(
    private val fragment: ShortVideoMainFragment
) : (Boolean?, VideoDetailBean?) -> Unit {

    override fun invoke(success: Boolean?, data: VideoDetailBean?) {
        // A null detail changes nothing: no replacement, refresh or event.
        if (data != null) {
            fragment.adapter.data[fragment.currentVideoPosition] = data
            // With null play_links the entry is still replaced, but no link is chosen, no refresh
            // happens and no event is posted.
            if ((fragment.adapter.data[fragment.currentVideoPosition].play_links != null)) {
                val lastClarity = AppConfig.getLinkId()
                // Saved line id present and play_error_type not "none": use the preview URL and
                // limit of the line whose id matches.
                if ((lastClarity != "") && ((fragment.adapter.data[fragment.currentVideoPosition].play_error_type != "none"))) {
                    // If no id matches, link, linkName and linkCurMaxPre keep their previous
                    // values; if several match, the last one wins.
                    fragment.adapter.data[fragment.currentVideoPosition].play_links.forEachIndexed { index, playLinksBean ->
                        if (playLinksBean.id == lastClarity) {
                            fragment.link.value =
                                fragment.adapter.data[fragment.currentVideoPosition].play_links[index].preview_m3u8_url
                            fragment.viewModel.linkCurMaxPre.value =
                                fragment.adapter.data[fragment.currentVideoPosition].play_links[index].max_preview_time
                            fragment.linkName.value =
                                fragment.adapter.data[fragment.currentVideoPosition].play_links[index].name
                        }
                    }
                } else if (lastClarity != "") {
                    fragment.adapter.data[fragment.currentVideoPosition].play_links.forEachIndexed { index, playLinksBean ->
                        if (playLinksBean.id == lastClarity) {
                            fragment.link.value =
                                fragment.adapter.data[fragment.currentVideoPosition].play_links[index].m3u8_url
                            fragment.linkName.value =
                                fragment.adapter.data[fragment.currentVideoPosition].play_links[index].name
                        }
                    }
                } else {
                    // With no saved line the first link is used, so play_links must have at least
                    // one element here.
                    if ((fragment.adapter.data[fragment.currentVideoPosition].play_error_type == "none")) {
                        fragment.link.value =
                            fragment.adapter.data[fragment.currentVideoPosition].play_links[0].m3u8_url
                        fragment.linkName.value =
                            fragment.adapter.data[fragment.currentVideoPosition].play_links[0].name
                    } else {
                        fragment.link.value =
                            fragment.adapter.data[fragment.currentVideoPosition].play_links[0].preview_m3u8_url
                        fragment.viewModel.linkCurMaxPre.value =
                            fragment.adapter.data[fragment.currentVideoPosition].play_links[0].max_preview_time
                        fragment.linkName.value =
                            fragment.adapter.data[fragment.currentVideoPosition].play_links[0].name
                    }
                }
                // Runs after every branch, so the event carries the current link values, including
                // old ones when no line matched.
                fragment.adapter.notifyDataSetChanged()
                // 发送全局线路事件
                EventBus.getDefault().post(
                    EventLine(
                        fragment.linkName.value,
                        fragment.link.value
                    )
                )
            }
        }
    }
}
