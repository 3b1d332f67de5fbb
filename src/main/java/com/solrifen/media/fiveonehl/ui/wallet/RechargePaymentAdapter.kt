/*
 * Lists a product's payment methods with icon and name and tracks the single highlighted one.
 * Selection works as in the product grid: a stored index is reset to 0 when too large, every row
 * is redrawn, and selectedItem reads back null when the index is outside the data.
 */
package com.solrifen.media.fiveonehl.ui.wallet

import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.PaymentsBean

//支付方式Adapter
class RechargePaymentAdapter : BaseQuickAdapter<PaymentsBean, BaseViewHolder>(R.layout.layout_vip_pay_type_item) {

    //支付方式
    private var mSelectedPosition = 0
    val selectedItem: PaymentsBean?
        get() = try {
            data[mSelectedPosition]
        } catch (e: Exception) {
            null
        }

    //设置支付方式
    fun setSelectedPosition(position: Int) {
        mSelectedPosition = position
        // A position past the end resets to the first method.
        if (mSelectedPosition >= data.size) {
            mSelectedPosition = 0
        }
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: PaymentsBean) {
        val isSelected = mSelectedPosition == helper.adapterPosition
        helper.getView<LinearLayout>(R.id.ll_root).isSelected = isSelected
        // Glide loads the icon on each bind into the recycled ImageView, replacing any image from
        // an earlier row.
        Glide.with(context).load(item.payment_ico).into(helper.getView<ImageView>(R.id.iv_icon))
        // A null name is shown as an empty string, so no text is left over from a recycled row.
        helper.setText(R.id.tv_name, item.payment_name ?: "")
    }
}
