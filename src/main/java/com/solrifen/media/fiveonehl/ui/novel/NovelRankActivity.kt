/*
 * Builds a novel ranking screen whose tabs come from the server. bindEvent fetches the filter menu
 * from novel/hotNovelFilter. When a first item is returned, initMenu turns each of its menus into
 * a tab title and a list fragment, whose request parameters are parsed from that menu's JSON
 * filter. The ViewPager and tab layout are then linked both ways: the pager moves the tab on page
 * change, and setViewPager hands the titles to the tab layout. Titles and fragments are added in
 * the same menu order, so each tab matches its page.
 */
package com.solrifen.media.fiveonehl.ui.novel

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.system.MainMenusBean
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.ui.index.ViewPagerAdapter
import com.solrifen.media.fiveonehl.ui.search.child.CommonNovelListFragment
import kotlinx.android.synthetic.main.act_hot_comics.*
import org.json.JSONObject
import com.solrifen.media.fiveonehl.net.ApiClient

class NovelRankActivity : MyThemeActivity<Any>() {
    private val fragments = ArrayList<Fragment>()

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, NovelRankActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.act_hot_comics

    override fun bindEvent() {
        loadInfo()
    }

    /**
     * 获取排行榜筛选信息
     */
    private fun loadInfo() {
        // The error callback does nothing, so a failed request also leaves the screen without
        // tabs.
        ApiClient.requestList(
            "novel/hotNovelFilter",
            MainMenusBean::class.java,
            null,
            {
                // An empty answer leaves the page empty.
                it?.firstOrNull()?.let { data ->
                    initMenu(data)
                }
            },
            {
            }
        )
    }

    /**
     * 初始化筛选菜单项
     * [menusBean]
     */
    private fun initMenu(menusBean: MainMenusBean) {
        val titles = ArrayList<String>()
        for (menu in menusBean.menus) {
            titles.add(menu.name)
        }

        val pageAdapter = lazy {
            ViewPagerAdapter(supportFragmentManager, fragments)
        }
        for (menu in menusBean.menus) {
            // Filter is a JSON object whose keys and values become request parameters
            val map = HashMap<String, String>()
            if (!menu.filter.isNullOrEmpty()) {
                try {
                    val json = JSONObject(menu.filter)
                    for (key in json.keys()) {
                        // Every value is read as a string, so {"type":"day"} becomes type=day. A
                        // malformed filter is caught below, and any keys read before the error are
                        // kept.
                        map[key] = json.getString(key)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Only the first tab uses NovelPublishListFragment; each later menu gets a
            // CommonNovelListFragment with the extra argument "list".
            if (fragments.size == 0) {
                fragments.add(
                    NovelPublishListFragment.newInstance(
                        map
                    )
                )
            } else {
                fragments.add(
                    CommonNovelListFragment.newInstance(
                        map,
                        "list"
                    )
                )
            }
        }
        vp_content.apply {
            // Keeps every page alive, so no page is destroyed while the user moves between tabs.
            offscreenPageLimit = titles.size
            this.adapter = pageAdapter.value
            this.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageSelected(position: Int) {
                    tabLayout.setCurrentTab(position)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

            })
        }

        tabLayout.setViewPager(vp_content, titles.toTypedArray())
    }

    override fun getTopBarTitle(): String = "小说热榜"
}
