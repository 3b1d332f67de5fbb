/*
 * Hosts the diamond recharge screen: the top bar is titled with the recharge label, and its right
 * action opens the billing records. When events are bound, it sends a purchase tracking event and
 * a behaviour event, then adds a RechargeFragment into frag_content.
 */
package com.solrifen.media.fiveonehl.ui.wallet

import android.content.Context
import android.content.Intent

import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel

class RechargeActivity : MyThemeActivity<Any>() {
    private val fragment: RechargeFragment by lazy {
        RechargeFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recharge
    }

    override fun getTopBarTitle(): String {
        return "钻石充值"
    }

    override fun getRightTitle(): String {
        return "充值记录"
    }

    override fun clickRight() {
        BillActivity.start(this)
    }

    override fun bindEvent() {
        // 跟踪：钻石购买
        MineViewModel.systemTrack("user_buy_point", MyApp.getUserInfo().user_id,MyApp.getUserInfo().username)
        MineViewModel.userBehave("buy_diamonds")
        // The fragment comes from the lazy field, so every transaction here adds that same
        // instance.
        supportFragmentManager.beginTransaction()
            .add(R.id.frag_content,fragment)
            .commit()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RechargeActivity::class.java))
        }
    }
}
