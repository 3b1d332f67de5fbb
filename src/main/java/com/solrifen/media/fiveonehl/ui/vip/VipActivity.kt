/*
 * Opens a VIP screen built only from the act_vip layout, launched through start from any Context.
 */
package com.solrifen.media.fiveonehl.ui.vip

import android.content.Context
import android.content.Intent
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.core.MyThemeActivity

/**
 * Vip中心
 */
class VipActivity : MyThemeActivity<Any>() {

    override fun getLayoutId(): Int {
        return R.layout.act_vip
    }

    override fun getTopBarTitle(): String {
        return "VIP会员"
    }


    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, VipActivity::class.java))
        }
    }

    /**
     * Left empty, so nothing is attached beyond what the layout declares.
     */
    override fun bindEvent() {
    }
}
