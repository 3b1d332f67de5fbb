/*
 * Shows video items in a list whose row layout and display mode both follow the `style`
 * constructor value, and routes each tap to a different screen. The layout is fixed once, when the
 * adapter is built. `convert` then passes each `VideoItemBean` to the row's `MyVideoView`, using a
 * mode picked from the same style. The click listener sends ad items to the ad router and
 * everything else to a player screen.
 */
package com.solrifen.media.fiveonehl.ui.movie

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean
import com.solrifen.media.fiveonehl.ui.player.ShortVideoActivity
import app.tools.DeepLinkRouter

/**
 * Style 5 uses `item_common_video2` and style 6 uses `item_common_video3`; every other style,
 * including 1, 2 and 7, uses `item_common_video`.
 */
class BlockVideoAdapter(items: MutableList<VideoItemBean> = ArrayList(),private val style:Int = 1) : BaseQuickAdapter<VideoItemBean,BaseViewHolder>(when(style){
    5 ->{R.layout.item_common_video2}
    6 ->{R.layout.item_common_video3}
    else->{R.layout.item_common_video}
},items) {

    init {
        // 布局点击事件
        setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as VideoItemBean
            if(item.isAd){

            DeepLinkRouter.openAd(context, item.ad)
            }else{
                // Items whose `position` is "douyin" open the short-video player. All other items
                // open the detail page, and a null id is sent there as an empty string.
                if(item.position == "douyin"){
                    ShortVideoActivity.start(context, item.id)
                }else{
                    MovieDetailsActivity.start(context, item.id ?: "")
                }
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: VideoItemBean) {
        val videoView = holder.getView<MyVideoView>(R.id.videoView)

        // Styles 1 and 2 share the two-column grid mode. Style 5 maps to `SLIDE_3`, 6 to `SLIDE_2`
        // and 7 to `SHORT_3`.
        when(style){
            1,2->{
                videoView.setData(item,MyVideoView.Grid_2)
            }
            5,6,7->{
                videoView.setData(item,when(style){
                    5->MyVideoView.SLIDE_3
                    6->MyVideoView.SLIDE_2
                    7->MyVideoView.SHORT_3
                    else->MyVideoView.SLIDE_3
                })
            }
        }
    }
}
