/*
 * Shows a tabbed hot-cartoon ranking screen. `bindEvent` starts the request; when it succeeds,
 * `initMenu` turns the first returned menu group into tab titles and one `VideoFragment` per menu.
 * Each fragment gets request parameters parsed from its menu's JSON filter string, plus a fixed ad
 * code. The `fragments` list is filled by `initMenu` and handed to the pager adapter. Tab titles
 * and pages are built from the same menu order, so the index of each title matches its page.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.system.MainMenusBean
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.ui.index.ViewPagerAdapter
import org.json.JSONObject
import com.solrifen.media.fiveonehl.net.ApiClient

class CartoonRankActivity :
    MyThemeActivity<Any>() {

    override fun getTopBarTitle(): String {
        return "动漫热榜"
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            Intent(context, CartoonRankActivity::class.java).apply {
                context.startActivity(this)
            }
        }
    }

    override fun bindEvent() {
        loadInfo()
    }

    /**
     * On success only the first group is used, and a null result does nothing; the error callback
     * does nothing either.
     */
    private fun loadInfo(){

        ApiClient.requestList(
            "movie/hotCartoonFilter",
            MainMenusBean::class.java,
            success = { menuGroups->
                menuGroups?.let {
                    initMenu(it.get(0))
                }

            },
            error = {

            }
        )

    }

    private fun initMenu(menusBean: MainMenusBean){
        val tabs = ArrayList<String>()
        menusBean.menus.forEach {
            tabs.add(it.name)
        }

        // For example, a filter `{"cat":"3","sort":"hot"}` gives cat=3 and sort=hot, and ad_code
        // is added afterwards. Because ad_code is written last, it replaces any ad_code key from
        // the filter. If parsing fails partway, the stack trace is printed, any keys already read
        // are kept, and the fragment is still added.
        menusBean.menus.forEach {
            // 将筛选条件的 JSON 字符串转为请求参数
            val filter = it.filter
            val map = HashMap<String, String>()
            if (!filter.isNullOrEmpty()) {
                try {
                    val json = JSONObject(filter)
                    val keys = json.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        // `getString` turns non-string JSON values, such as numbers, into text.
                        val value = json.getString(key)
                        map.put(key, value)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            map.put("ad_code", "common_500_500_lists")
            fragments.add(VideoFragment.newInstance(map,VideoFragment.TYPE_CARTOON_HOT,1))
        }

        val pageAdapter = ViewPagerAdapter(supportFragmentManager, fragments)

        findViewById<ViewPager>(R.id.vp_content).apply {

            // Setting the limit to the tab count keeps every page alive, so switching tabs does
            // not rebuild fragments and reload their lists.
            offscreenPageLimit = tabs.size
            adapter = pageAdapter
            addOnPageChangeListener( object : ViewPager.OnPageChangeListener{
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    this@CartoonRankActivity.findViewById<SlidingTabLayout>(R.id.tabLayout).setCurrentTab(position)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })
        }

        // This links the tabs to the pager after its adapter is set, so tapping a tab moves the
        // pager and the titles follow the fragment order.
        findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(
            findViewById<ViewPager>(R.id.vp_content) ,
            tabs.toTypedArray()
        )


    }

    override fun getLayoutId(): Int {
        return com.haiwang.app1.R.layout.act_hot_comics
    }

    /**
     * `initMenu` only appends to this list, so calling it again would add duplicate pages.
     */
    private val fragments = ArrayList<Fragment>()
}
