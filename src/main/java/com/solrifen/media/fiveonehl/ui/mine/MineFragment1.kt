/*
 * Wires each personal-area entry view to the screen it opens in initEvents. Each onResume redraws
 * the header from the cached MyApp user, then refreshes it from user/info. That request's Job is
 * cancelled before a new one starts and again in onDestroyView, so at most one such call from this
 * fragment is pending. Both the cached and the fetched user pass through show, which writes all
 * the header views.
 */
package com.solrifen.media.fiveonehl.ui.mine

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.AppConfig
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.response.UserInfoBean
import com.solrifen.media.fiveonehl.core.MyThemeFragment
import com.solrifen.media.fiveonehl.net.ApiClient
import com.solrifen.media.fiveonehl.ui.chat.OnlineServiceActivity
import com.solrifen.media.fiveonehl.ui.mine.favority.FavoriteAct
import com.solrifen.media.fiveonehl.ui.mine.favority.LikeAct
import com.solrifen.media.fiveonehl.ui.settings.SettingActivity
import com.solrifen.media.fiveonehl.ui.vip.BuyActivity
import com.solrifen.media.fiveonehl.ui.wallet.RechargeActivity
import com.solrifen.media.fiveonehl.ui.settings.MineInfoActivity
import com.solrifen.media.fiveonehl.ui.settings.SetAppLockActivity
import com.solrifen.media.fiveonehl.ui.share.ShareActivity
import com.solrifen.media.fiveonehl.ui.vip.ExchangeActivity
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.solrifen.media.fiveonehl.view.MineItemView
import kotlinx.coroutines.Job

/**
 * The "我的" bottom tab: the user's name, id, VIP state and balance from user/info, and the entries
 * to the personal screens.
 */
class MineFragment1 : MyThemeFragment<Any>() {

    companion object {
        fun newInstance() = MineFragment1()
    }

    private var job: Job? = null

    override fun getLayout() = R.layout.frag_mine1

    override fun initEvents() {
        val root = requireView()
        // Mapping each view id to its action keeps all the entry wiring in one place; every id
        // listed must exist in the view tree of frag_mine1.
        val entries = mapOf<Int, () -> Unit>(
            R.id.ll_mine_info to { MineInfoActivity.start(requireContext()) },
            R.id.ll_mine_account_ to {
                // The check runs at tap time, so it sees the latest cached user: with no
                // account_name it opens SetAccountActivity, otherwise AccountPwdActivity.
                if (MyApp.getUserInfo().account_name.isNullOrEmpty()) SetAccountActivity.start(requireContext())
                else AccountPwdActivity.start(requireContext())
            },
            R.id.ll_mine_exchange to { ExchangeActivity.start(requireContext()) },
            R.id.ll_mine_share to { ShareActivity.start(requireContext()) },
            R.id.ll_mine_onlineservice to { OnlineServiceActivity.start(requireContext(), "-1") },
            R.id.ll_mine_hotapps to { AppStoreActivity.start(requireContext()) },
            R.id.item_lock to { SetAppLockActivity.start(requireActivity()) },
            R.id.account_setting to { SettingActivity.start(requireContext()) },
            R.id.tv_vip_buy to { BuyActivity.start(requireContext()) },
            R.id.ll_buy_coin to { RechargeActivity.start(requireContext()) },
            R.id.ll_mine_favorite to { FavoriteAct.start(requireContext()) },
            R.id.ll_mine_like to { LikeAct.start(requireContext()) },
            R.id.ll_mine_history to { HistoryActivity.start(requireContext()) },
        )
        entries.forEach { (id, open) -> root.findViewById<View>(id).clickWithTrigger { open() } }
    }

    override fun onResume() {
        super.onResume()
        // Showing the cached user first fills the header at once; the request below then replaces
        // it.
        show(MyApp.getUserInfo())
        cancelJob(job)
        // On success the fresh user is stored in MyApp before it is shown, so other screens read
        // it too; a failure leaves the cached values shown.
        job = ApiClient.request("user/info", UserInfoBean::class.java, null, {
            MyApp.setUserInfo(it)
            show(it)
        }, {})
    }

    private fun show(user: UserInfoBean) {
        val root = view ?: return
        root.findViewById<TextView>(R.id.tv_nickname).text = user.nickname ?: ""
        root.findViewById<TextView>(R.id.tv_user_id).text = "ID: ${user.username ?: ""}"
        root.findViewById<TextView>(R.id.tv_vip_groupname).text =
            if (user.isVipUser()) "${user.group_name ?: ""} ${user.group_end_time ?: ""}到期" else "未开通会员"
        root.findViewById<TextView>(R.id.tv_wallet_balance).text = user.balance
        // The lock row reads the stored lock password on each show, so it is current whenever the
        // fragment resumes.
        root.findViewById<MineItemView>(R.id.item_lock).setRightText(if (AppConfig.getLockPassword().isEmpty()) "未设置" else "已设置")
        Glide.with(this).load(user.img).circleCrop().into(root.findViewById<ImageView>(R.id.civ_head_mine))
    }

    override fun onDestroyView() {
        cancelJob(job)
        super.onDestroyView()
    }
}
