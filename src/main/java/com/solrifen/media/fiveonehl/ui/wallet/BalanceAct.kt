/*
 * Balance history screen that places a BalanceFrg into the frag_content container of the
 * activity_order layout; start() opens it from any Context.
 */
package com.solrifen.media.fiveonehl.ui.wallet

import android.content.Context
import android.content.Intent
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.core.MyThemeActivity

/**
 * 余额页面
 */
class BalanceAct : MyThemeActivity<Any>() {

    /**
     * Lazy, so this activity reuses one fragment instance.
     */
    private val fragment: BalanceFrg by lazy {
        BalanceFrg.newInstance()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BalanceAct::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }

    override fun bindEvent() {
        // The container's content is replaced rather than added to.
        supportFragmentManager.beginTransaction().replace(R.id.frag_content, fragment).commit()
    }

    override fun getTopBarTitle(): String {
        return "余额明细"
    }
}
