/*
 * Fills each related-video card by handing the whole detail bean to the card's own video view,
 * which does all the binding in its two-column grid style.
 */
package com.solrifen.media.fiveonehl.ui.movie

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean

/** The related videos under the info panel, as video cards. */
class BottomSeeToSeeAdapter : BaseQuickAdapter<VideoDetailBean, BaseViewHolder>(R.layout.item_common_video) {
    override fun convert(holder: BaseViewHolder, item: VideoDetailBean) {
        holder.getView<MyVideoView>(R.id.videoView).setData(item, MyVideoView.Grid_2)
    }
}
