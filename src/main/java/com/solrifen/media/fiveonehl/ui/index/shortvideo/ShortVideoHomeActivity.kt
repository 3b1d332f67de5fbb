package com.solrifen.media.fiveonehl.ui.index.shortvideo

import android.content.Context
import android.content.Intent
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.ui.player.TiktokFragment

/** The short-video home that the home page's douyin icon opens: the short-video feed on a screen of its own. */
class ShortVideoHomeActivity : MyThemeActivity<Any>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ShortVideoHomeActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.act_short_video_home

    override fun getTopBarTitle(): String = "短视频"

    override fun bindEvent() {
        if (supportFragmentManager.findFragmentById(R.id.fl_short_video_home) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_short_video_home, TiktokFragment.newInstance())
                .commit()
        }
    }
}
