/*
 * Builds a tabbed home screen for the "dark" video section. The tab list comes from the app
 * config's dark_video_nav, and each entry becomes a HomeTabFragment page in a ViewPager whose
 * titles feed a SlidingTabLayout. The lazy properties chain from tabEntityBeans to fragments,
 * titles and adapter, so all of them are built on first use in initViews. onResume then shows or
 * hides a purchase prompt based on the user's is_dark_vip flag.
 */
package com.solrifen.media.fiveonehl.ui.index.home

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.gyf.immersionbar.ImmersionBar
import com.solrifen.media.fiveonehl.MyApp
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.system.MainMenusBean
import com.solrifen.media.fiveonehl.core.MyThemeFragment
import com.solrifen.media.fiveonehl.ui.index.BottomTab
import com.solrifen.media.fiveonehl.ui.index.ViewPagerAdapter
import com.solrifen.media.fiveonehl.ui.search.SearchAct
import com.solrifen.media.fiveonehl.ui.vip.BuyActivity
import com.solrifen.media.fiveonehl.view.text.ImageTextView
import com.solrifen.media.fiveonehl.utils.clickWithTrigger


class HomeDarkFragment : MyThemeFragment<Any>() {
    /**
     * Index of the page last reported by the pager listener; starts at 0 and is not updated when
     * the default tab is set programmatically before the listener sees it.
     */
    var positionPager =0
    companion object {
        fun newInstance(): HomeDarkFragment {
            return HomeDarkFragment()
        }
    }

    private val titleList = mutableListOf<String>()

    /**
     * Copies the config list once on first access; because the lazy value is cached, later config
     * changes do not alter the tabs of this instance.
     */
    private val tabEntityBeans: ArrayList<MainMenusBean> by lazy {
        val list = arrayListOf<MainMenusBean>()
        list.addAll(MyApp.getConfig().dark_video_nav)
        list
    }

    private val fragmentList by lazy {
        tabEntityBeans.map {
            HomeTabFragment.newInstance("dark",it, BottomTab.Tab3)
        }
    }

    private val tabEntities by lazy {
        tabEntityBeans.map {
            it.name
        }
    }
    private val adapter by lazy {
        ViewPagerAdapter(childFragmentManager, fragmentList)
    }

    override fun initViews() {
        super.initViews()

        // Top padding equals the status bar height so the header sits below the status bar.
        view!!.findViewById<LinearLayout>(R.id.ll_top).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)

        view!!.findViewById<ImageView>(R.id.iv_search_bcy).clickWithTrigger {
            SearchAct.start(requireContext())
        }
        //ViewPager
        val vpContent = view!!.findViewById<ViewPager>(R.id.vp_content)

        vpContent.run {
            // Using the tab count as the limit keeps every page alive instead of recreating pages
            // on swipe.
            offscreenPageLimit = tabEntities.size
            adapter = this@HomeDarkFragment.adapter
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int,
                                            positionOffset: Float,
                                            positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    positionPager = position
                    // Registers the same search handler as initViews again on each page selection.
                    view!!.findViewById<ImageView>(R.id.iv_search_bcy).clickWithTrigger {
                        SearchAct.start(requireContext())
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }
        // Titles and fragments both map tabEntityBeans, so title index i always labels fragment i.
        view!!.findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(view!!.findViewById<ViewPager>(R.id.vp_content), tabEntities.toTypedArray())
        // 默认显示哪个tab
        if (tabEntities.isNotEmpty()) {
            view!!.findViewById<ViewPager>(R.id.vp_content).currentItem = getDefaultTabPosition()
        }

    }

    /**
     * Returns the index of the first bean whose isDefaultTab() is true, else 0; flags [false,
     * true, true] give 1.
     */
    private fun getDefaultTabPosition(): Int {
        tabEntityBeans.forEachIndexed { index, bean ->
            if (bean.isDefaultTab()) {
                return index
            }
        }
        return 0
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume so the prompt disappears after returning from BuyActivity with a
        // VIP purchase.
        val isDarkVip = MyApp.getUserInfo().is_dark_vip.equals("y")
        if(isDarkVip){
            view!!.findViewById<ConstraintLayout>(R.id.ll_darkopen_tips).visibility = View.GONE
        }else{
            view!!.findViewById<ConstraintLayout>(R.id.ll_darkopen_tips).visibility = View.VISIBLE
            view!!.findViewById<ImageTextView>(R.id.itv_blur).setText(MyApp.getConfig().dark_tips)
            view!!.findViewById<TextView>(R.id.tv_select_tags_sure).clickWithTrigger {
                BuyActivity.start(requireContext())
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_home_new
    }
}
