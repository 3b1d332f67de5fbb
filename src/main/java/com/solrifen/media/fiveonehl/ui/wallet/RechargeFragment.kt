/*
 * Shows the recharge screen, where the view model's info bean fills a two-column grid of products.
 * Picking a product fills a second grid with that product's payment methods and relabels the pay
 * button with its amount and price. Each adapter keeps its own selected index, and the pay button
 * reads both adapters' selectedItem values rather than fragment fields. Pressing pay passes the
 * chosen payment and product to the view model's doPay. The returned type then decides whether a
 * URL is opened, the Alipay SDK runs off the main thread, or the confirmation dialog is shown
 * straight away.
 */
package com.solrifen.media.fiveonehl.ui.wallet

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tools.DeepLinkRouter
import com.alipay.sdk.app.PayTask
import com.solrifen.media.fiveonehl.MyApp
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.PaymentsBean
import com.solrifen.media.fiveonehl.bean.response.RechargeBean.ProductsBean
import com.solrifen.media.fiveonehl.core.MyThemeViewModelFragment
import com.solrifen.media.fiveonehl.ui.dialog.XAlertDialog
import com.noober.background.view.BLTextView
import com.qunidayede.supportlibrary.utils.GridItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.blankj.utilcode.util.ToastUtils
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

@SuppressLint("SetTextI18n")
class RechargeFragment : MyThemeViewModelFragment<RechargeViewModel>() {

    //用户组Adapter
    private val groupAdapter by lazy {
        // Tapping a product stores its index in the adapter, which redraws every row to move the
        // highlight, then rebuilds the payment grid for that product.
        RechargeGroupAdapter().apply {
            //点击切换数据
            setOnItemClickListener { adapter, _, position ->
                val bean = adapter.getItem(position) as ProductsBean
                setSelectedPosition(position)
                showProduct(bean)
            }
        }
    }

    //充值金额
    private var mProductsBean: ProductsBean? = null

    /**
     * Built once from the activity on first use, so every completed payment flow shows the same
     * dialog instance.
     */
    internal val dialog by lazy {
        XAlertDialog(requireActivity()).builder()
    }

    //获取充值方式
    private var payments: MutableList<PaymentsBean>? = null

    private val paymentAdapter by lazy {
        RechargePaymentAdapter().apply {
            // Selecting a payment only moves the highlight; the choice is read later through
            // selectedItem when pay is pressed.
            setOnItemClickListener { _, _, position -> setSelectedPosition(position) }
        }
    }

    override fun viewModelInstance(): RechargeViewModel = viewModel

    override fun getLayout(): Int = com.haiwang.app1.R.layout.frag_recharge

    companion object {
        @JvmStatic
        fun newInstance(): RechargeFragment = RechargeFragment()
    }

    /**
     * Scoped to this fragment, so each new fragment instance gets its own view model and requests
     * its data again.
     */
    val viewModel by viewModels<RechargeViewModel>()

    override fun initViews() {
        super.initViews()
        // The balance is read from the cached user info once, while the views are set up.
        view?.findViewById<TextView>(R.id.wallet_point)!!.text = MyApp.getUserInfo().balance
        view?.findViewById<TextView>(R.id.tv_balance_details)!!.let {
            it.fadeWhenTouch()
            it.clickWithTrigger {
                BalanceAct.start(requireActivity())
            }
        }

        val rvGroup = view?.findViewById<RecyclerView>(R.id.rv_group)!!
        // The guard stops the decoration from being added again if initViews runs twice on the
        // same RecyclerView, which would stack the spacing.
        if (rvGroup.itemDecorationCount == 0) {
            rvGroup.addItemDecoration(
                GridItemDecoration.Builder(rvGroup.context).apply {
                    horizontalSpacing =
                        DimenUtils.dp2px(0.0)
                    color =
                        ContextCompat.getColor(rvGroup.context, com.haiwang.app1.R.color.transparent)
                    spacing =
                        DimenUtils.dp2px(10.0)
                }.build(),
            )
        }


        rvGroup.adapter = groupAdapter
        rvGroup.layoutManager = GridLayoutManager(rvGroup.context, 2)

        //请求页面数据
        viewModel.loadInfo(true)
        // Each emission replaces the whole product list and shows the first product's payments and
        // price on the button.
        viewModel.infoBean.observe(this) { it ->
            //重置为 MutableList
            val products = it?.products?.toMutableList()
            groupAdapter.setNewData(products)
            // A null or empty list skips showProduct, so the pay button text and payment grid keep
            // whatever they showed before.
            if (!products.isNullOrEmpty()) showProduct(groupAdapter.getItem(0))

            //提示文本
            view?.findViewById<TextView>(R.id.txt_tips_pay)!!.text = it.description
            view?.findViewById<TextView>(R.id.tv_paypoint_tips)!!.text = it.point_tips
        }

        view?.findViewById<BLTextView>(R.id.tv_pay)!!.clickWithTrigger {
            val products = groupAdapter.data
            val payment = paymentAdapter.selectedItem
            // The payment check runs before the product check, so with no payment methods the
            // toast appears even if there are no products.
            if (payment == null) {
                ToastUtils.showShort("请选择支付方式")
                return@clickWithTrigger
            }
            if (products.isEmpty()) return@clickWithTrigger
            // selectedItem is null when the stored index falls outside the current list, and the
            // click then does nothing.
            val product = groupAdapter.selectedItem ?: return@clickWithTrigger

            viewModel.doPay(payment, product) { retPay ->
                val activity = requireActivity()
                val after = { dialog.show() }
                val url = retPay.url
                // Only these three type strings show the dialog; any other value ends the click
                // with no visible result.
                when (retPay.type) {
                    "online" -> after()
                    "url" -> {
                        after()
                        // The dialog is shown before the external URL opens, so it is already
                        // waiting when the user comes back.
                        DeepLinkRouter.openUrl(activity, url)
                    }

                    "alipay" -> {
                        //支付宝支付需在子线程调用，完成后回到主线程
                        GlobalScope.launch(Dispatchers.IO) {
                            // payV2 blocks until the Alipay flow ends; its result is discarded and
                            // the dialog is shown whatever the outcome.
                            PayTask(activity).payV2(url, true)
                            withContext(Dispatchers.Main) { after() }
                        }
                    }
                }
            }
        }
    }

    private fun showProduct(item: ProductsBean) {
        mProductsBean = item
        payments = item.payments

        // With num "100" and price "10", the button reads "100 实付:¥10"; unlike the grid cell, the
        // price is used as given.
        view?.findViewById<BLTextView>(R.id.tv_pay)!!.text = "${item.num} 实付:¥${item.price}"
        setPaymentType(item.payments)
    }

    private fun setPaymentType(paymentList: MutableList<PaymentsBean>) {
        // The layout manager and adapter are set on every call, so the payment grid is ready
        // whichever product is shown first.
        view?.findViewById<RecyclerView>(R.id.rv_payments)!!.layoutManager = GridLayoutManager(requireContext(), 2)
        view?.findViewById<RecyclerView>(R.id.rv_payments)!!.adapter = paymentAdapter
        // The adapter's selected index carries over between products, so the same position stays
        // highlighted when the new list is long enough.
        paymentAdapter.setNewData(paymentList)
    }

    private fun showGroupInfo(group: ProductsBean) {

    }
}
