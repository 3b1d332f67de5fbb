/*
 * Hosts the VIP purchase screen. Layout, title and a right-hand action are supplied to
 * MyThemeActivity, and the right-hand action opens the purchase-record list. bindEvent reports two
 * tracking events and then adds VipFragment1 into frag_content.
 */
package com.solrifen.media.fiveonehl.ui.vip

import android.content.Context
import android.content.Intent
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import com.solrifen.media.fiveonehl.ui.wallet.OrderActivity

/**
 * Vip中心
 */
class BuyActivity : MyThemeActivity<Any>() {

    /**
     * Lazy, so one fragment instance is created per activity and only when first used.
     */
    private val fragment: VipFragment1 by lazy { VipFragment1.newInstance() }

    override fun getLayoutId(): Int {
        return R.layout.act_buy
    }

    override fun getTopBarTitle(): String {
        return "会员中心"
    }

    override fun getRightTitle(): String {
        return "购买记录"
    }

    override fun clickRight() {
        // Passes the user/vipLogs endpoint so OrderActivity lists VIP purchase records.
        OrderActivity.start(this, "user/vipLogs")
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BuyActivity::class.java))
        }
    }

    override fun bindEvent() {
        // Reads MyApp.userInfo, so user data must already be loaded when this screen opens.
        MineViewModel.systemTrack("user_buy_vip", MyApp.userInfo.user_id, MyApp.userInfo.username)
        MineViewModel.userBehave(   "member_center")

        supportFragmentManager.beginTransaction().add(R.id.frag_content, fragment).commit()
    }
}
