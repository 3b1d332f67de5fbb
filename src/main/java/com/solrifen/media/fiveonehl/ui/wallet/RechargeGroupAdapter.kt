/*
 * Binds recharge products into grid cells and tracks one selected index, whose cell gets the
 * selected state. The fragment moves that index on taps and reads selectedItem when paying, and
 * every change redraws the whole list.
 */
package com.solrifen.media.fiveonehl.ui.wallet

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.RechargeBean.ProductsBean

//充值页面 -- 用户组
class RechargeGroupAdapter : BaseQuickAdapter<ProductsBean, BaseViewHolder>(R.layout.item_wallet_group) {

    //用户组
    private var mSelectedPosition = 0
    /**
     * Any index outside data makes the lookup throw, and the catch turns that into null, so
     * callers must handle having no selection.
     */
    val selectedItem: ProductsBean?
        get() = try {
            data[mSelectedPosition]
        } catch (e: Exception) {
            null
        }

    //设置选中状态
    fun setSelectedPosition(position: Int) {
        mSelectedPosition = position
        // A position past the end falls back to 0; with an empty list the index is 0 but
        // selectedItem still returns null.
        if (mSelectedPosition >= data.size) {
            mSelectedPosition = 0
        }
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: ProductsBean) {
        // The stored index is compared with adapterPosition, so selection follows the list
        // position, not the product object.
        val isSelected = mSelectedPosition == helper.adapterPosition
        helper.getView<ConstraintLayout>(R.id.ll_group).isSelected = isSelected
        helper.setText(R.id.tvTitle, item.num)
        // A price of "30元" shows as "30"; the unit is removed only in this cell.
        helper.setText(R.id.tv_price, item.price.replace("元", ""))
        helper.setText(R.id.tvTips, item.price_tips)
        helper.setText(R.id.tvVipIntro, item.description)

        val tvLabel = helper.getView<TextView>(R.id.tvLabel)
        // Rows are recycled, so both branches set visibility explicitly to avoid a label left over
        // from an earlier item.
        if (item.recommended_description.isNullOrEmpty()) {
            tvLabel.visibility = View.GONE
        } else {
            tvLabel.visibility = View.VISIBLE
            tvLabel.text = item.recommended_description
        }
    }
}
