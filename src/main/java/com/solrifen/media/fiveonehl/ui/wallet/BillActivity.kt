/*
 * Consumption history screen that places a BillListFragment into the act_bill layout and turns the
 * title text white.
 */
package com.solrifen.media.fiveonehl.ui.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.core.MyThemeActivity

/**
 * 消费记录
 */
class BillActivity : MyThemeActivity<Any>() {

    private val fragment: BillListFragment by lazy {
        BillListFragment.newInstance()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BillActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return com.haiwang.app1.R.layout.act_bill
    }

    /**
     * Empty because the fragment is attached in onCreate instead.
     */
    override fun bindEvent() {
    }


    override fun getTopBarTitle(): String {
        return "消费明细"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both steps come after super.onCreate, so the base class setup runs first.
        findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(com.haiwang.app1.R.color.white))
        supportFragmentManager.beginTransaction().replace(com.haiwang.app1.R.id.frag_content, fragment).commit()
    }

}
