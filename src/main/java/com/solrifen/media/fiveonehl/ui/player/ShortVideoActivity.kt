/*
 * Opens a screen that shows one short video, identified by an id string passed in the intent.
 * start() puts the id under KEY, and the lazy videoId reads it back, so the fragment built from it
 * gets that id. onCreate gives the screen a black status bar with light icons. bindEvent puts the
 * fragment into frag_content and reports "app_details_short_movie" through
 * MineViewModel.userBehave.
 */
package com.solrifen.media.fiveonehl.ui.player

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel

class ShortVideoActivity : MyThemeActivity<Any>(){

    companion object{
        const val KEY = "videoId"

        @JvmStatic
        fun start(context: Context, videoId:String){
            val intent = Intent(context,ShortVideoActivity::class.java)
                .putExtra(KEY,videoId)
            context.startActivity(intent)
        }
    }
    /**
     * Lazy so the intent is read only when first needed; a missing extra gives an empty string,
     * and the fragment still receives it.
     */
    private val videoId:String by lazy {
        intent.getStringExtra(KEY) ?: ""
    }
    private val fragment by lazy {
        HomeShortFragment.newInstance(videoId)
    }

    override fun getLayoutId(): Int =R.layout.act_short_video

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColorInt(resources.getColor(R.color.black))
            .statusBarDarkFont(false)
            .init()
    }

    override fun bindEvent() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.frag_content,fragment)
            .commit()
        MineViewModel.userBehave("app_details_short_movie")
    }
}
