/*
 * Shows a paged list of point recharge records from the "user/rechargeLog" endpoint and renders
 * each one as a row with order number, time, diamond count, price, payment method and a success or
 * failure status. BaseListFragment drives the paging: request builds the query from currentPage
 * and reports back through didRequestComplete or didRequestError. Rows whose status is not 1 show
 * an upload-proof button. Tapping that button opens PayTipDialog for the record's order number,
 * payment name and creation time, and the tap only arrives because registerItemChildEvent
 * registers the button's id.
 */
package com.solrifen.media.fiveonehl.ui.wallet

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.RechargeRecord
import com.solrifen.media.fiveonehl.bean.response.NewBillBean
import com.solrifen.media.fiveonehl.core.BaseListFragment
import com.noober.background.view.BLTextView


import com.solrifen.media.fiveonehl.net.ApiClient
import kotlinx.coroutines.Job

class BillListFragment : BaseListFragment<NewBillBean>() {
    companion object {
        fun newInstance(): BillListFragment = BillListFragment()
    }

    override fun getItemLayoutId(): Int = R.layout.view_item_buy_vip_record

    /**
     * The dialog gets a RechargeRecord built from the row's order_sn, pay_name and created_at, and
     * is shown on the activity's fragment manager rather than this fragment's child manager.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<NewBillBean, BaseViewHolder>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        if (view.id == R.id.tvUploadProof) {
            val item = adapter.getItem(position)
            PayTipDialog.newInstance(RechargeRecord(
                    item.order_sn,
                    item.pay_name,
                    item.created_at
            )).show(requireActivity().supportFragmentManager, "PayTipDialog")
        }
    }


    override fun getEmptyTips(): String = "当前页面暂无内容"

    override fun registerItemChildEvent() {
        registerItemChildClick(R.id.tvUploadProof)
    }

    /**
     * Sends the current page number and type "point" as string parameters, then hands parsed
     * results to didRequestComplete and any failure to didRequestError so the base class can
     * update its list state.
     */
    override fun request(): Job {
        return  ApiClient.requestList("user/rechargeLog",
            NewBillBean::class.java,
            hashMapOf("page" to currentPage.toString(), "type" to "point"),
            {
                didRequestComplete(it)
            },
            {
                didRequestError()
            })
    }

    override fun bindItem(helper: BaseViewHolder, item: NewBillBean) {
        helper.setText(
            R.id.tv_order_id,
            String.format("订单编号:%1\$s", item.order_sn)
        )
        helper.setText(R.id.tv_order_time, "交易时间：${item.created_at}")
        helper.setText(R.id.tv_name, "${item.num}钻石")
        helper.setText(R.id.tv_money, "¥${item.price}")
        helper.setText(R.id.tv_pay_type, java.lang.String.format("充值方式:%1\$s", item.pay_name))
        // The row layout is shared with VIP purchase records, so the VIP-days field is always
        // hidden for recharge rows.
        helper.setGone(R.id.tvVipDays, true)
        val tvStatus = helper.getView<TextView>(R.id.tv_status)
        val tvMoney = helper.getView<TextView>(R.id.tv_money)
        // Only status 1 counts as paid, and every other value, including 0 or unknown codes, is
        // shown as failed. Both branches set the proof button's visibility explicitly because
        // recycled rows would otherwise keep the previous item's state.
        if (item.status == 1) {
            tvStatus.run {
                text = "支付成功"
                helper.getView<BLTextView>(R.id.tvUploadProof).visibility = View.GONE
                setTextColor(ContextCompat.getColor(requireContext(), R.color.color_0_208_136))
                tvMoney.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                helper.setBackgroundResource(R.id.tv_status, R.drawable.order_status_succes)
            }
        } else {
            helper.getView<BLTextView>(R.id.tvUploadProof).visibility = View.VISIBLE
            tvStatus.run {
                setTextColor(ContextCompat.getColor(requireContext(), R.color.color_254_44_85))
                text = "支付失败"
                tvMoney.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_254_44_85))
                helper.setBackgroundResource(R.id.tv_status, R.drawable.order_status_fail)
            }
        }
    }


}
