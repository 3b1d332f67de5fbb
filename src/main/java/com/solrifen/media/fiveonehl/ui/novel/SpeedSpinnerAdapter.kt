/*
 * Binds each speed option to an item_speed row, showing its name and highlighting it when the
 * option is marked selected. The adapter is created with no initial data.
 */
package com.solrifen.media.fiveonehl.ui.novel

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.OrderItem

class SpeedSpinnerAdapter : BaseQuickAdapter<OrderItem, BaseViewHolder>(R.layout.item_speed,null) {

    override fun convert(helper: BaseViewHolder, item: OrderItem) {
        // The selected flag drives both the row's selected state and its text colour: black text
        // when selected and white otherwise.
        helper.getView<LinearLayout>(R.id.root).isSelected=item.isSelect
        helper.getView<TextView>(R.id.txt_name).text = item.name
        helper.getView<TextView>(R.id.txt_name).setTextColor(if(item.isSelect) Color.BLACK else Color.WHITE)
    }

}
