/*
 * Shows the VIP purchase page from an activity-scoped VipViewModel: plan cards, a payment-method
 * grid, a rights grid and the member header, then starts payment for the chosen plan and method.
 * initEvents asks the model to load and observes mVipGroupResponse. Each response redraws the
 * header and passes all plans to setVipType, which shows the current plan through showVipDetail.
 * showVipDetail fills the price button, payment grid and rights grid in that order, and tapping a
 * plan card runs the same path. Plan cards with a positive end_time count down from the model's
 * passCount value.
 */
package com.solrifen.media.fiveonehl.ui.vip

import android.os.CountDownTimer
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R as AppR
import com.solrifen.media.fiveonehl.MyApp
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.VipGroupBean
import com.solrifen.media.fiveonehl.bean.response.PaymentsBean
import com.solrifen.media.fiveonehl.core.MyThemeViewModelFragment
import com.solrifen.media.fiveonehl.view.decoration.ItemDecorationH
import com.noober.background.view.BLTextView
import com.qunidayede.supportlibrary.utils.GridItemDecoration
import app.tools.CountFormatter
import app.tools.DeepLinkRouter
import app.tools.payAlipay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.blankj.utilcode.util.ToastUtils
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.bumptech.glide.Glide
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

class VipFragment1:MyThemeViewModelFragment<VipViewModel>() {
    /**
     * Only read here, and stays 0, so payments and vipGroup always come from the first plan of
     * each response.
     */
    private var indexBanner = 0
    private var payments: List<PaymentsBean>? = null
    private var vipGroup: VipGroupBean.VipInfoItem? = null

    companion object{
        fun newInstance() = VipFragment1()
    }

    /**
     * Single-choice grid of payment methods. The index starts at 0, so the first method is
     * preselected. setNewData does not reset the index, so it carries over when another plan's
     * methods replace the list.
     */
    private val paymentAdapter by lazy {
        object : BaseQuickAdapter<PaymentsBean, BaseViewHolder>(AppR.layout.layout_vip_pay_type_item) {
            private var mSelectedPosition = 0
            override fun convert(helper: BaseViewHolder, item: PaymentsBean) {
                var isSelected = mSelectedPosition == helper.adapterPosition
                val rootView: LinearLayout = helper.getView<LinearLayout>(AppR.id.ll_root)
                rootView.isSelected = isSelected
                // A null payment_ico is handed to Glide as is. A null name shows as empty text.
                Glide.with(context).load(item.payment_ico)
                    .into(helper.getView<ImageView>(AppR.id.iv_icon))
                val paymentName = item.payment_name ?: ""
                helper.setText(AppR.id.tv_name, paymentName)
            }

            /**
             * 获得当前选中项
             */
            val selectedItem: PaymentsBean?
                get() {
                    // An index past the end, such as 2 in a list of two, is caught and yields
                    // null, which the pay click reports as no method chosen.
                    return try {
                        data[mSelectedPosition]
                    } catch (e: Exception) {
                        null
                    }
                }

            fun setSelectedPosition(position: Int) {
                mSelectedPosition = position
                // An index past the end falls back to the first item, so 5 in a list of 3 becomes
                // 0. The full rebind repaints both the old and the new selected row.
                if (mSelectedPosition >= data.size) mSelectedPosition = 0
                notifyDataSetChanged()
            }

        }.apply {
            // A tap only moves the selection. Nothing is paid until the amount button is clicked.
            setOnItemClickListener { adapter, view, position ->
                setSelectedPosition(position)
            }
        }
    }

    /**
     * VIP列表
     */
    private val vipAdapter by lazy {
        // Horizontal list of plans with one selected card. The selected index is the source for
        // showVipDetail and for the plan sent to doPay.
        object : BaseQuickAdapter<VipGroupBean.VipInfoItem, BaseViewHolder>(
            AppR.layout.item_vip_type
        ) {
            private var mSelectedGroup = 0
            private val countDownMap = SparseArray<CountDownTimer>()
            override fun convert(helper: BaseViewHolder, item: VipGroupBean.VipInfoItem) {
                // The row is selected when its layout position equals the stored index.
                val isSelected = mSelectedGroup == helper.layoutPosition
                val cardLayout: ConstraintLayout =
                    helper.getView<ConstraintLayout>(AppR.id.ll_card)
                cardLayout.isSelected = isSelected
                val tvLabel = helper.getView<TextView>(AppR.id.tvLabel)
                // The tag row is hidden when recommended_description is null or empty. The text is
                // set either way.
                if (item.recommended_description.isNullOrEmpty()) {
                    tvLabel.visibility = View.GONE
                } else {
                    tvLabel.visibility = View.VISIBLE
                }
                helper.setText(AppR.id.tvLabel, item.recommended_description)
                helper.setText(AppR.id.tvTitle, item.name)
                helper.setText(AppR.id.tvTips, item.description)

                val price = item.price ?: ""

                helper.setText(AppR.id.tvVipMoney, price)

                // A row that shows another plan now drops the countdown observer of the plan before.
                val tvEnd = helper.itemView.findViewById<TextView>(AppR.id.tv_time_vip_end)
                (tvEnd.tag as? Observer<Int>)?.let { viewModel.passCount.removeObserver(it) }
                // Only the exact string "0" hides the label. Other values, such as "0.0" or a
                // non-number, keep it visible, and it gets a countdown only if it parses to a
                // positive number.
                if (item.end_time.equals("0") ) {
                    helper.itemView.findViewById<TextView>(AppR.id.tv_time_vip_end).visibility = View.GONE
                } else {
                    helper.itemView.findViewById<TextView>(AppR.id.tv_time_vip_end).visibility = View.VISIBLE
                    var endSeconds = 0.0
                    var needRun = false
                    try {
                        var endTime = item.end_time.toString()
                        if (!TextUtils.isEmpty(endTime)) {
                            endSeconds = endTime.toDouble()
                            if (endSeconds > 0) {
                                needRun = true
                            } else {
                                needRun = false
                            }
                        }
                    } catch (e: Exception) {
                        needRun = false
                    }
                    if (needRun) {
                        // A row with a positive end_time observes passCount while the page's views
                        // live, and keeps its observer in the label's tag for its next bind.
                        // The remaining time is end_time minus the emitted count,
                        // e.g. 90000 - 3600 = 86400. Nothing is written once it reaches zero, so
                        // the last text stays.
                        val countdown = Observer<Int> {passedSeconds ->
                            val totalSeconds = if( item.end_time == null) 0 else item.end_time.toInt()
                            val leftSeconds = totalSeconds - (passedSeconds ?: 0)
                            if(leftSeconds > 0){
                                var days = CountFormatter.format(leftSeconds, "day")
                                val hours = CountFormatter.format(leftSeconds, "hour")
                                var minutes = CountFormatter.format(leftSeconds, "min")
                                var seconds = CountFormatter.format(leftSeconds, "sec")
                                var timeText = days + "天" + hours + ":" + minutes + ":" + seconds  + "后结束"
                                if(TextUtils.equals("0",days)){
                                    timeText  =hours + ":" + minutes + ":" + seconds + "后结束"
                                }
                                helper.itemView.findViewById<TextView>(AppR.id.tv_time_vip_end).setText(timeText)
                            }

                        }
                        tvEnd.tag = countdown
                        // The observer is tied to the view lifecycle, so it is dropped with the
                        // page's views. LiveData also delivers its latest value at once, so the
                        // text fills in without waiting for the next emission.
                        viewModel.passCount.observe(viewLifecycleOwner, countdown)
                    }
                }



            }

            //设置VIP
            fun setDefaultSelected(position: Int) {
                // Changes the index without a range check or a rebind.
                mSelectedGroup = position
            }

            fun getCurSelectedPos(): Int {
                return mSelectedGroup
            }

            //设置VIP
            fun setSelectedPosition(position: Int) {
                // Same clamping and full rebind as the payment grid. For example, index 4 in a
                // list of 3 plans becomes 0.
                mSelectedGroup = position
                if (mSelectedGroup >= data.size) mSelectedGroup = 0
                notifyDataSetChanged()
            }

            val selectedItem: VipGroupBean.VipInfoItem?
                get() {
                    // Every read rebinds all rows, so the pay click also re-runs convert and
                    // re-attaches the countdown observers.
                    notifyDataSetChanged()
                    return try {
                        data[mSelectedGroup]
                    } catch (e: Exception) {
                        null
                    }
                }
        }.apply {
            // Moves the selection first, then refreshes the price, payment methods and rights for
            // the tapped plan. The payment index is kept, not reset.
            setOnItemClickListener { adapter, view, position ->
                val item = adapter.data[position] as VipGroupBean.VipInfoItem
                setSelectedPosition(position)
                showVipDetail(item)
            }
        }
    }

    /**
     * One instance is shared by the host activity and its fragments, so passCount and
     * mVipGroupResponse come from the same model.
     */
    val viewModel: VipViewModel by activityViewModels()

    override fun getLayout(): Int {
        return  AppR.layout.frag_vip1
    }

    override fun viewModelInstance(): VipViewModel {
        return viewModel
    }

    /**
     * Writes the plan name and price onto the amount view, which is also the pay button. In the
     * string template, a null name or price prints as "null".
     */
    private fun initPrice(plan: VipGroupBean.VipInfoItem) {
        val tvAmount = requireView().findViewById<BLTextView>(R.id.tvAmount)
        "${plan.name} 实付:¥${plan.price}".let { tvAmount.setText(it) }
    }

    private fun setPaymentType(payments: ArrayList<PaymentsBean>) {
        requireView().findViewById<RecyclerView>(R.id.rv_payments).let {
            // The layout manager is replaced on each plan switch, laying out a two-column grid.
            it.layoutManager = GridLayoutManager(requireContext(), 2)
            it.adapter = paymentAdapter
            paymentAdapter.setNewData(payments)
        }

    }

    private val rightsAdapter by lazy {
        object :BaseQuickAdapter<VipGroupBean.VipInfoRights,BaseViewHolder>(AppR.layout.item_vip_right){
            override fun convert(helper: BaseViewHolder, item: VipGroupBean.VipInfoRights) {
                Glide.with(this@VipFragment1).load(item.cover).circleCrop().into(helper.getView<ImageView>(AppR.id.iv_right_icon))
                helper.getView<TextView>(AppR.id.tv_rightitem_name).setText(item.name)

            }
        }
    }
    /**
     * The rights grid scrolls with the page because nested scrolling is off.
     */
    private fun setVipRights(rights: ArrayList<VipGroupBean.VipInfoRights>){
        //vip特权
        rightsAdapter.setNewData(rights);
        val rvRights = requireView().findViewById<RecyclerView>(R.id.rv_rights)
        rvRights.isNestedScrollingEnabled = false
        //设置分割线
        if (rvRights.itemDecorationCount == 0) {
            val builder = GridItemDecoration.Builder(rvRights.context)
            builder.color(AppR.color.transparent)
            builder.size = DimenUtils.dp2px(10f)//宽度
            builder.showLastLine = false
            builder.showSideLines = false
            builder.showTopLine = false
            val divider = GridItemDecoration(builder)
            rvRights.addItemDecoration(divider)
        }
        rvRights.adapter = rightsAdapter
        rvRights.layoutManager = GridLayoutManager(requireContext(), 2)



    }
    /**
     * Clamping the kept index against the new list keeps the selection valid. For example, index 3
     * with a new list of 2 plans becomes 0.
     */
    private fun setVipType(plans: ArrayList<VipGroupBean.VipInfoItem>) {
        requireView().findViewById<RecyclerView>(R.id.rv_group).let {
            it.adapter = vipAdapter
            if (it.itemDecorationCount == 0) {
                it.addItemDecoration(ItemDecorationH(DimenUtils.dp2px(10f), DimenUtils.dp2px(0f)))
            }
            vipAdapter.setNewData(plans)
            vipAdapter.setSelectedPosition(vipAdapter.getCurSelectedPos())
            // An empty plans has no plan to show.
            val plan = plans.getOrNull(vipAdapter.getCurSelectedPos()) ?: return@let
            showVipDetail(plan)
        }
    }

    /**
     * When rights is null, the rights grid keeps the previous plan's items.
     */
    private fun showVipDetail(plan: VipGroupBean.VipInfoItem) {
        initPrice(plan)
        setPaymentType(plan.payments)
        plan.rights?.let { setVipRights(it) }
    }

    @RequiresApi(23)
    override fun initEvents() {
        super.initEvents()
        requireView().findViewById<BLTextView>(R.id.tv_exchange_member).clickWithTrigger {
            ExchangeActivity.start(requireContext())
        }
        //立即支付
        requireView().findViewById<BLTextView>(R.id.tvAmount).clickWithTrigger {
            // Payment needs a selected method and a selected plan. With no method it shows a
            // toast. With no plans or no selected plan, nothing happens.
            val plans = vipAdapter.data
            val payment = paymentAdapter.selectedItem
            if (payment != null) {
                if (plans.isNotEmpty()) {
                    val plan = vipAdapter.selectedItem
                    if (plan != null) {
                        // The callback picks the flow by payBean.type. An unlisted type does
                        // nothing.
                        viewModel.doPay(payment, plan) { payBean->
                            val activity =  requireActivity()
                            // Every payment branch says that the order waits for its payment.
                            val after: () -> Unit = { ToastUtils.showShort("订单已创建，支付完成后生效") }
                            when (payBean.type) {
                                "online" -> after()
                                "url" -> {
                                    after()
                                    DeepLinkRouter.openUrl(activity, payBean.url)
                                }
                                "alipay" -> {
                                    val url = payBean.url
                                    // GlobalScope is not tied to the fragment, so this coroutine
                                    // runs on the IO dispatcher even after the page is gone. The
                                    // toast callback is handed to payAlipay.
                                    GlobalScope.launch(Dispatchers.IO) {
                                        activity.payAlipay(url, after)
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                ToastUtils.showShort("请选择支付方式")
            }
        }
        // Loading is requested before the observer is attached. The result is delivered through
        // mVipGroupResponse.
        viewModel.loadInfo(true)
        // The owner is the fragment, not its view lifecycle. Each emission redraws the avatar, the
        // member header and the plan list.
        viewModel.mVipGroupResponse.observe(this@VipFragment1) { vipGroupBean ->
            val userImg = MyApp.getUserInfo().img?:""
            Glide.with(requireContext())
                .load(userImg)
                .circleCrop()
                .into(requireView().findViewById<ImageView>(R.id.civ_head))

            //设置当前会员等级
            if (MyApp.getUserInfo().isVipUser()) {
                var groupName = MyApp.getUserInfo().group_name
                var groupEndTime = MyApp.getUserInfo().group_end_time

                var topMargin = DimenUtils.dp2px(15f)
                var layoutParams = requireView().findViewById<TextView>(R.id.tv_vip_lever).layoutParams
                var constraintLayoutParams = layoutParams as  ConstraintLayout.LayoutParams
                constraintLayoutParams.topMargin = topMargin
                requireView().findViewById<TextView>(R.id.tv_vip_duration).visibility = View.VISIBLE

                requireView().findViewById<TextView>(R.id.tv_vip_lever).text = groupName
                requireView().findViewById<TextView>(R.id.tv_vip_duration).text = "${groupEndTime}到期"
            }else{
                requireView().findViewById<TextView>(R.id.tv_vip_lever).text = "您未开通蓝鲸会员"

                var topMargin = DimenUtils.dp2px(25f)
                var layoutParams = requireView().findViewById<TextView>(R.id.tv_vip_lever).layoutParams
                var constraintLayoutParams = layoutParams as  ConstraintLayout.LayoutParams
                constraintLayoutParams.topMargin = topMargin
                //set vip is   gone
                requireView().findViewById<TextView>(R.id.tv_vip_duration).visibility = View.GONE


            }

            // Both fields take the first plan, and either is null when itemsAll is empty.
            payments = vipGroupBean.itemsAll.getOrNull(indexBanner)?.payments
            vipGroup = vipGroupBean.itemsAll.getOrNull(indexBanner)
            // Passing all plans keeps the current selection, clamped to the new list, and shows
            // that plan's details.
            setVipType(vipGroupBean.itemsAll)
        }
    }
}
