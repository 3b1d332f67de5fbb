/*
 * Lists the play lines by name and highlights the row at selectedPosition; changing it rebinds
 * every row so the old highlight is cleared.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean

/** The play lines in the info panel's drop-down; the selected one is highlighted. */
class SpinnerAdapter(val fragment: Fragment) : BaseQuickAdapter<VideoDetailBean.PlayLinksBean, BaseViewHolder>(R.layout.item_post_order) {
    /**
     * Starts at 0, so the first line is highlighted until setSelectedPosition is called.
     */
    private var selectedPosition = 0

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: VideoDetailBean.PlayLinksBean) {
        holder.setText(R.id.tv_title, item.name)
        holder.getView<TextView>(R.id.tv_title).isSelected = holder.adapterPosition == selectedPosition
    }
}
