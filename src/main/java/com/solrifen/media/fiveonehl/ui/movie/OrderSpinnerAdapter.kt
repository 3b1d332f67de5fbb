/*
 * Binds each OrderItem to a single-title row in the order dropdown. It reads the fragment's
 * choosePos to colour the selected row and leave the rest black.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.OrderItem

class OrderSpinnerAdapter(val fragment: UpHomeFragment) : BaseQuickAdapter<OrderItem, BaseViewHolder>(
    R.layout.item_post_order) {
    override fun convert(helper: BaseViewHolder, item: OrderItem) {
        val textView = helper.getView<TextView>(R.id.tv_title)
        helper.setText(R.id.tv_title, item.name)
        // The row whose position equals the fragment's current choice is highlighted. The
        // highlight only changes when rows are rebound.
        if (helper.adapterPosition == fragment.choosePos) {
            textView.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.color_254_44_85))
        } else {
            textView.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.black))
        }
    }

}
