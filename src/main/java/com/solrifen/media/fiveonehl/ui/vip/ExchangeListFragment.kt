/*
 * Shows the paged redemption log. request fetches currentPage from user/codeLogs and hands the
 * outcome to BaseListFragment through didRequestComplete or didRequestError. bindItem then fills
 * each item_exchange row.
 */
package com.solrifen.media.fiveonehl.ui.vip

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.ExchangeLogBean
import com.solrifen.media.fiveonehl.core.BaseListFragment
import kotlinx.coroutines.Job
import java.util.HashMap
import com.solrifen.media.fiveonehl.net.ApiClient

/**
 * 兑换记录列表
 */
class ExchangeListFragment : BaseListFragment<ExchangeLogBean>() {


    override fun bindItem(helper: BaseViewHolder, item: ExchangeLogBean) {
        // The tvCode view receives vip_days and tvTime receives label.
        helper.setText(R.id.tvCode, item.vip_days)

        helper.setText(R.id.tvTime, item.label)
    }

    companion object {
        fun newInstance(): ExchangeListFragment {
            return ExchangeListFragment()
        }
    }

    override fun initEvents() {
    }

    /**
     * 每一项的布局
     */
    override fun getItemLayoutId(): Int {
        return R.layout.item_exchange
    }

    /**
     * Returns the Job so the base class can track it, and sends the page number as a string.
     */
    override fun request(): Job {
        val params = HashMap<String, String>()
        params["page"] = currentPage.toString()
        return ApiClient.requestList(
            "user/codeLogs",
            ExchangeLogBean::class.java,
            params,
            {
                didRequestComplete(it)

            },
            {
                didRequestError()

            }
        )
    }
}
