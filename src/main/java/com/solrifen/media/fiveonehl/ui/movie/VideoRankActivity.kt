/*
 * Shows a video ranking screen with two switchable groups of lists. bindEvent calls loadInfo,
 * which fetches "movie/hotFilter" into tabs; setUI then builds one VideoFragment per menu of the
 * chosen group, turns each menu's JSON filter into request parameters, fills tabLayout with the
 * menu names and binds it to vp_content through ViewPager1Delegate. The two header labels switch
 * groups by calling setUI again, which clears and rebuilds the pages and tabs. Nothing is shown
 * until at least two groups have loaded.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.angcyo.tablayout.delegate.ViewPager1Delegate
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.system.MainMenusBean
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.view.CommonFragmentAdapter
import kotlinx.android.synthetic.main.act_hot_video.*
import org.json.JSONObject
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.solrifen.media.fiveonehl.net.ApiClient

/**
 * 描述： 视频排行
 */
class VideoRankActivity : MyThemeActivity<Any>() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, VideoRankActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Shared by every setUI call and cleared before each refill, so the adapter only holds pages
     * of the group currently shown.
     */
    private val fragments = ArrayList<Fragment>()
    /**
     * Only grows through addAll; setUI reads index 0 when showLongVideo is true and index 1
     * otherwise.
     */
    private var tabs = ArrayList<MainMenusBean>()

    override fun getTopBarTitle(): String {
        return "视频热榜"
    }

    override fun getLayoutId(): Int {
        return R.layout.act_hot_video
    }

    /**
     * Wrapping the context in headTabStyle lets the TextView take its attributes from that style.
     */
    private fun createTab(content: String): View {
        return AppCompatTextView(ContextThemeWrapper(this, R.style.headTabStyle)).apply {
            text = content
            gravity = Gravity.CENTER
        }
    }

    private fun loadInfo() {
        // A null result returns early and the error callback is empty, so a failed request leaves
        // the screen without tabs.
        ApiClient.requestList("movie/hotFilter", MainMenusBean::class.java, null, {
            if (it == null) return@requestList
            tabs.addAll(it)
            setUI()
        }, { })
    }

    private fun setUI(showLongVideo: Boolean = true) {

        // Both groups are indexed below, so an empty or one-group result, or a label click before
        // loading finishes, leaves the screen unchanged.
        if (tabs.size < 2) {
            return
        }
        // Titles and fragments come from the same menus list in the same order, so tab i matches
        // page i.
        val titles = if (showLongVideo) {
            tabs[0].menus.map { it.name }
        } else {
            tabs[1].menus.map { it.name }

        }
        tv_rank.text = tabs[0].name
        tv_short_rank.text = tabs[1].name

        fragments.clear()
        if (showLongVideo) {
            tabs[0].menus.forEach {
                fragments.add(
                    VideoFragment.newInstance(
                        HashMap<String, String>().apply {
                            // filter 为 JSON 字符串，逐项转为请求参数
                            val filter = it.filter
                            // For example, a filter of {"sort":"hot","page_size":"20"} becomes the
                            // parameters sort=hot and page_size=20.
                            if (!filter.isNullOrEmpty()) {
                                try {
                                    val jsonObject = JSONObject(filter)
                                    jsonObject.keys().forEach { key ->
                                        val value = jsonObject.getString(key)
                                        put(key, value)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // Put after the filter keys, so it replaces any ad_code the filter
                            // carried.
                            put("ad_code", "common_lists")
                        },
                        VideoFragment.TYPE_MOVIE_HOT,
                        2
                    )
                )
            }
        } else {
            tabs[1].menus.forEach {
                fragments.add(
                    VideoFragment.newInstance(
                        HashMap<String, String>().apply {
                            // filter 为 JSON 字符串，逐项转为请求参数
                            val filter = it.filter
                            if (!filter.isNullOrEmpty()) {
                                try {
                                    val jsonObject = JSONObject(filter)
                                    jsonObject.keys().forEach { key ->
                                        val value = jsonObject.getString(key)
                                        put(key, value)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // Same conversion as above, but with the other group's ad code, the
                            // TYPE_SHORT_HOT type and 3 as the last argument.
                            put("ad_code", "common_300_400_lists")
                        },
                        VideoFragment.TYPE_SHORT_HOT,
                        3
                    )
                )
            }
        }
        // Clearing first keeps the previous group's tabs from stacking up when the user switches.
        tabLayout.removeAllViews()
        tabLayout.visibility = View.VISIBLE

        titles.forEach {
            tabLayout.addView(createTab(it))
        }

        vp_content.adapter =
            CommonFragmentAdapter(
                supportFragmentManager,
                fragments,
                titles
            )
        // Keeps every page alive; with 5 tabs, up to 5 pages on each side stay loaded instead of
        // being recreated.
        vp_content.offscreenPageLimit = titles.size

        // 绑定 ViewPager 与 DslTabLayout
        ViewPager1Delegate(
            vp_content,
            tabLayout,
        )
    }

    override fun bindEvent() {
        loadInfo()
        // Matches the default of setUI, which shows the group at index 0 first.
        tv_rank.isSelected = true
        // Each click rebuilds all pages and tabs, even when this group is already selected.
        tv_rank.clickWithTrigger {
            it.isSelected = true
            tv_short_rank.isSelected = false
            setUI()
        }
        tv_short_rank.clickWithTrigger {
            it.isSelected = true
            tv_rank.isSelected = false
            setUI(false)
        }
    }
}
