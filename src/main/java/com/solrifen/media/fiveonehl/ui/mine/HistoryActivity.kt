/*
 * Opens the watch history as a screen holding a single fragment.
 */
package com.solrifen.media.fiveonehl.ui.mine

import android.content.Context
import android.content.Intent
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.core.MyThemeActivity

/** 观看记录: the short-video history with delete (RemoveShortVideoListFragment), the Mine tab's history entry. */
class HistoryActivity : MyThemeActivity<Any>() {

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, HistoryActivity::class.java))
    }

    override fun getLayoutId() = R.layout.activity_order

    override fun getTopBarTitle() = "观看记录"

    override fun bindEvent() {
        // The fragment gets the "short" list type and an empty callback, and sits in the
        // frag_content container of activity_order.
        supportFragmentManager.beginTransaction()
            .replace(R.id.frag_content, RemoveShortVideoListFragment.newInstance("short") {}).commit()
    }
}
