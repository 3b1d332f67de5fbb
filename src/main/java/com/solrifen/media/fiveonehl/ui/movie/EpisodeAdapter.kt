/*
 * Binds each episode link of a video into an item_episode row, showing its index label and its
 * fee.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean

open class EpisodeAdapter :
    BaseQuickAdapter<VideoDetailBean.MultiLinks, BaseViewHolder>(R.layout.item_episode) {

    override fun convert(helper: BaseViewHolder, item: VideoDetailBean.MultiLinks) {
        helper.setText(R.id.tv_episode_name, item.index)
        helper.setText(R.id.txt_price, item.fee)
        // The label is selected only when is_selected is exactly "y".
        helper.getView<TextView>(R.id.tv_episode_name).isSelected = item.is_selected == "y"
        // The price stays visible only for links whose type is "money".
        helper.setGone(R.id.txt_price, item.type != "money")
    }
}
