/*
 * Shows the user's account log as a paged list. request posts the base list's current page to
 * "user/accountLogs" and reports success or failure back through didRequestComplete or
 * didRequestError. bindItem shows each entry's note, time and signed amount.
 */
package com.solrifen.media.fiveonehl.ui.wallet

import com.solrifen.media.fiveonehl.net.ApiClient
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.BillBean
import com.solrifen.media.fiveonehl.core.BaseListFragment
import kotlinx.coroutines.Job

/**
 * 消费记录
 */
class BalanceFrg : BaseListFragment<BillBean>() {

    companion object {
        fun newInstance() = BalanceFrg()
    }

    /**
     * One map is reused across requests, and only "page" is overwritten on each call.
     */
    private val body: HashMap<String, String> by lazy {
        HashMap()
    }

    override fun request(): Job {
        body["page"] = currentPage.toString()
        return ApiClient.requestList(
            "user/accountLogs",
            BillBean::class.java,
            body,
            success = {
                didRequestComplete(it)
            },
            error = {
                didRequestError()
            })
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_bill_content
    }

    override fun bindItem(helper: BaseViewHolder, item: BillBean) {
        item.run {
            helper.setText(R.id.tvType, this.note ?: "")
            helper.setText(R.id.tvTime, this.time_label.toString())
            // A null or unparseable amount counts as 0: "12.5" shows "+¥12.5", "-3" shows "-¥3",
            // and null or "0" shows "-¥0".
            val amount = this.amount?.toDoubleOrNull() ?: 0.0
            if (amount > 0) {
                helper.setText(R.id.tvNum, "+¥${this.amount}")
            } else {
                helper.setText(R.id.tvNum, "-¥${this.amount?.removePrefix("-") ?: "0"}")
            }
            //固定收入和消费颜色
            if ((item.amount ?: "").contains("-")) {
                helper.setTextColorRes(R.id.tvNum, R.color.color_254_44_85)
            } else {
                helper.setTextColorRes(R.id.tvNum, R.color.color_0_208_136)
            }
        }
    }

}
