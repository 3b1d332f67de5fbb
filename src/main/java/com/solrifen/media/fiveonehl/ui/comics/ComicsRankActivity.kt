/*
 * Shows a hot comics ranking screen as swipeable tabs. bindEvent calls loadInfo, which fetches tab
 * menus from comics/hotComicsFilter and passes only the first MainMenusBean to initMenu. initMenu
 * builds one tab title and one list fragment per menu item, turning each item's filter JSON into a
 * string map. The first tab gets a ComicsPublishListFragment and every later tab a
 * CommonComicsListFragment in list mode. The ViewPager and SlidingTabLayout are then linked so the
 * page and the selected tab follow each other.
 */
package com.solrifen.media.fiveonehl.ui.comics

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.system.MainMenusBean
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.ui.index.ViewPagerAdapter
import com.solrifen.media.fiveonehl.ui.search.child.CommonComicsListFragment


import org.json.JSONObject
import com.solrifen.media.fiveonehl.net.ApiClient

class ComicsRankActivity:MyThemeActivity<Any>() {
    override fun getLayoutId(): Int = R.layout.act_hot_comics
    override fun getTopBarTitle(): String = "漫画热榜"
    companion object {
        @JvmStatic
        fun start(context: Context) {
             context.startActivity(Intent(context, ComicsRankActivity::class.java))
        }
    }

    override fun bindEvent() {
        loadInfo()
    }

    /**
     * initMenu appends to this list, and its size decides which fragment type each new tab gets.
     */
    private val fragments = arrayListOf<Fragment>()
    private fun initMenu(menusBean: MainMenusBean) {
        val menus = menusBean.menus
        val titles = arrayListOf<String>()
        menus.forEach { titles.add(it.name)}
        menus.forEach { menuItem ->
            val map = hashMapOf<String, String>()
            // The list is empty only while the first menu item is handled, so only the first tab
            // becomes a ComicsPublishListFragment.
            if(fragments.size==0) {
                // A null or empty filter skips parsing and leaves the map empty. For example, the
                // JSON {"a":"1"} becomes a→1. A filter that fails to parse is logged, and whatever
                // keys were read before the failure stay in the map.
                menuItem.filter.takeIf { !it.isNullOrEmpty() }?.let { filter ->
                    try {
                        JSONObject(filter).apply {
                            val keys = keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                map[key] = getString(key)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                fragments.add(ComicsPublishListFragment.newInstance(map))
            }else{
                menuItem.filter.takeIf { !it.isNullOrEmpty() }?.let { filter ->
                    try {
                        JSONObject(filter).apply {
                            val keys = keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                map[key] = getString(key)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                fragments.add(CommonComicsListFragment.newInstance(map,"list"))
            }
        }
        // Although lazy, this is read on the next lines, so it is created as soon as the pager is
        // set up.
        val pageAdapter: ViewPagerAdapter by lazy { ViewPagerAdapter(supportFragmentManager, fragments) }
        findViewById<ViewPager>(R.id.vp_content).apply {
            // The limit equals the tab count, so pages are kept alive on swipe instead of being
            // recreated.
            offscreenPageLimit = titles.size //最多存在份fragment数量
            adapter = pageAdapter
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }
                override fun onPageSelected(position: Int) {
                    // Moves the tab highlight to the page the user swiped to.
                    this@ComicsRankActivity.findViewById<SlidingTabLayout>(R.id.tabLayout).currentTab=position
                }

                override fun onPageScrollStateChanged(state: Int) {}

            })
        }
        // Titles and fragments come from the same menus list in the same order, so tab i labels
        // page i.
        findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(
            findViewById<ViewPager>(R.id.vp_content),
            titles.toTypedArray()
        )
    }

    private fun loadInfo() {
        //加载顶部信息
        ApiClient.requestList(
            "comics/hotComicsFilter",
            MainMenusBean::class.java,
            null,
            {tabList ->
                if (!tabList.isNullOrEmpty()) {
                    // Only the first menu group is shown. An empty response or a failed request
                    // leaves the screen without tabs, since the error callback does nothing.
                    initMenu(tabList[0])
                }
            },
            {}
        )
    }
}
