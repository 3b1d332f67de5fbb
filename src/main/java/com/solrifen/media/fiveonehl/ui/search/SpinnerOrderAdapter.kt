/*
 * Binds each OrderItem in the order popup to a row, showing its name, with the row at the
 * fragment's choosePos in a highlight colour and all other rows black. choosePos is read at bind
 * time, so colours change only when rows rebind, as happens when showPopup calls setNewData.
 */
package com.solrifen.media.fiveonehl.ui.search

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.OrderItem

//订单adapter
class SpinnerOrderAdapter(private val fragment: SearchResultFragment) :
    BaseQuickAdapter<OrderItem, BaseViewHolder>(R.layout.item_post_order) {
    override fun convert(helper: BaseViewHolder, item: OrderItem) {
        val tvTitle: TextView = helper.getView(R.id.tv_title)
        helper.setText(R.id.tv_title, item.name)
        // For example, with choosePos 2 only the "种子" row gets the highlight colour.
        if (helper.adapterPosition == fragment.choosePos) {
            tvTitle.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.color_254_44_85))
        } else {
            tvTitle.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.black))
        }
    }
}
