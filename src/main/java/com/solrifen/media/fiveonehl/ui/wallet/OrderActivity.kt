/*
 * Hosts one list fragment that pages through orders from whatever path the caller passed to start.
 * The path travels from the intent into the fragment's arguments, and request reads it back for
 * every page along with the current page number. The fragment's overrides are hooks of
 * BaseListFragment. request reports each page through didRequestComplete and each failure through
 * didRequestError.
 */
package com.solrifen.media.fiveonehl.ui.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.OrderBean
import com.solrifen.media.fiveonehl.core.BaseListFragment
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.net.ApiClient
import kotlinx.coroutines.Job

/** A purchase log: the orders that the list path (e.g. user/vipLogs) answers, page by page. */
class OrderActivity : MyThemeActivity<Any>() {

    companion object {
        fun start(context: Context, path: String) =
            context.startActivity(Intent(context, OrderActivity::class.java).putExtra("path", path))
    }

    override fun getLayoutId() = R.layout.activity_order

    override fun getTopBarTitle() = "购买记录"

    override fun bindEvent() {
        // Putting the path in the fragment's arguments, rather than a constructor parameter, lets
        // it survive the fragment being recreated.
        val fragment = OrderListFragment().apply { arguments = bundleOf("path" to intent.getStringExtra("path")) }
        supportFragmentManager.beginTransaction().replace(R.id.frag_content, fragment).commit()
    }

    class OrderListFragment : BaseListFragment<OrderBean>() {

        override fun getItemLayoutId() = R.layout.view_item_buy_vip_record

        override fun getEmptyTips() = "暂无购买记录"

        /**
         * A missing path is sent as an empty string, and the page number goes out as text.
         */
        override fun request(): Job = ApiClient.requestList(
            requireArguments().getString("path") ?: "", OrderBean::class.java,
            hashMapOf("page" to currentPage.toString()), { didRequestComplete(it) }, { didRequestError() })

        override fun bindItem(helper: BaseViewHolder, item: OrderBean) {
            helper.setText(R.id.tv_order_id, "订单编号:${item.order_sn}")
                .setText(R.id.tv_order_time, "交易时间：${item.created_at}")
                .setText(R.id.tv_name, item.group_name)
                .setText(R.id.tv_money, "¥${item.price}")
                .setText(R.id.tv_pay_type, "支付方式:${item.pay_name}")
                .setText(R.id.tvVipDays, "${item.day_num}天")
                .setText(R.id.tv_status, if (item.status == 1) "支付成功" else "未支付")
                .setGone(R.id.tvUploadProof, true)
        }
    }
}
