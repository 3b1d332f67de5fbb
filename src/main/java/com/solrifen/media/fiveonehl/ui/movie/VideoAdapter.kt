/*
 * Binds each VideoItemBean to the MyVideoView in item_common_video. gridCount picks the 2-column
 * or 3-column style, and in the 3-column case TYPE_SHORT_HOT also adds the hot type. TYPE_HISTORY
 * and TYPE_MOVIE_HOT then make a second setData call on the same view.
 */
package com.solrifen.media.fiveonehl.ui.movie

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean

/**
 * 影视
 * 一排显示2部 或者3部
 */
class VideoAdapter(private val gridCount: Int = 2,private val layoutType:Int = VideoFragment.TYPE_COMMON)
    : BaseQuickAdapter<VideoItemBean, BaseViewHolder>(R.layout.item_common_video, null) {

    override fun convert(holder: BaseViewHolder, item: VideoItemBean) {
        // A gridCount other than 2 or 3 skips this block. Only the layoutType checks below can
        // then call setData.
        when (gridCount) {
            2 -> {
                holder.getView<MyVideoView>(R.id.videoView).setData(item, MyVideoView.Grid_2)
            }
            3 -> {
                if(layoutType==VideoFragment.TYPE_SHORT_HOT){
                    holder.getView<MyVideoView>(R.id.videoView).setData(item, MyVideoView.SHORT_3,0,MyVideoView.TYPE_HOT)
                }else{
                    holder.getView<MyVideoView>(R.id.videoView).setData(item, MyVideoView.SHORT_3)
                }
            }
        }
        // This runs after the grid call, so a history row gets setData twice: first with the grid
        // style, then with STYLE_PROGRESS.
        if (layoutType == VideoFragment.TYPE_HISTORY) {
            holder.getView<MyVideoView>(R.id.videoView).setData(item, MyVideoView.STYLE_PROGRESS)
        }

        if(layoutType==VideoFragment.TYPE_MOVIE_HOT){
            holder.getView<MyVideoView>(R.id.videoView).setData(item, VideoFragment.TYPE_MOVIE_HOT,0,MyVideoView.TYPE_HOT)
        }
    }
}
