/*
 * Builds the callback run after a purchase. A non-null VideoDetailBean replaces the adapter item
 * at the fragment's current video position, and if it has play links a line is chosen for it. Full
 * m3u8 urls are used when play_error_type is "none"; otherwise preview urls are used together with
 * their max_preview_time. The chosen url and name go to the fragment's link and linkName, the
 * adapter is refreshed, and an EventLine carrying both is posted on the default EventBus. A null
 * bean changes nothing.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.bean.event.EventLine
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import org.greenrobot.eventbus.EventBus
import com.solrifen.media.fiveonehl.AppConfig

@Suppress("NOTHING_TO_INLINE")
inline fun BuyVideoCallback(fragment: ShortVideoMainFragment) =
    { t: Boolean?, bean: VideoDetailBean? ->
        bean?.let { b ->
            fragment.adapter.data[fragment.currentVideoPosition] = b
            if (fragment.adapter.data[fragment.currentVideoPosition].play_links != null) {
                val currentPlayId = AppConfig.getLinkId()
                // Use the line matching the saved line id, or the first line when none is saved
                if (fragment.adapter.data[fragment.currentVideoPosition].play_error_type == "none") {
                    // An empty saved id takes index 0, which assumes the list holds at least one
                    // line.
                    if (currentPlayId == ""){
                        fragment.link.value = fragment.adapter.data[fragment.currentVideoPosition].play_links[0].m3u8_url
                        fragment.linkName.value = fragment.adapter.data[fragment.currentVideoPosition].play_links[0].name
                    }else{
                        // With no matching id, link and linkName keep their earlier values and are
                        // still posted; with several matches the last one wins.
                        fragment.adapter.data[fragment.currentVideoPosition].play_links.forEachIndexed { index, line ->
                            if (line.id == currentPlayId) {
                                fragment.link.value = fragment.adapter.data[fragment.currentVideoPosition].play_links[index].m3u8_url
                                fragment.linkName.value = fragment.adapter.data[fragment.currentVideoPosition].play_links[index].name
                            }
                        }
                    }
                } else {
                    if (currentPlayId == ""){
                        fragment.link.value = fragment.adapter.data[fragment.currentVideoPosition].play_links[0].preview_m3u8_url
                        // In preview mode the preview cap is set on the view model alongside the
                        // url.
                        fragment.viewModel.linkCurMaxPre.value = fragment.adapter.data[fragment.currentVideoPosition].play_links[0].max_preview_time
                        fragment.linkName.value = fragment.adapter.data[fragment.currentVideoPosition].play_links[0].name
                    }else{
                        fragment.adapter.data[fragment.currentVideoPosition].play_links.forEachIndexed { index, line ->
                            if (line.id == currentPlayId) {
                                fragment.link.value = fragment.adapter.data[fragment.currentVideoPosition].play_links[index].preview_m3u8_url
                                fragment.viewModel.linkCurMaxPre.value = fragment.adapter.data[fragment.currentVideoPosition].play_links[index].max_preview_time
                                fragment.linkName.value = fragment.adapter.data[fragment.currentVideoPosition].play_links[index].name
                            }
                        }
                    }
                }
                // Refreshing after the item swap makes the visible rows rebind to the new bean.
                fragment.adapter.notifyDataSetChanged()
                EventBus.getDefault()
                    .post(EventLine(fragment.linkName.value, fragment.link.value))
            }
        }
        Unit
    }
