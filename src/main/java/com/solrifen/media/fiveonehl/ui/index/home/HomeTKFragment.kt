/*
 * Builds a home screen whose tabs, child pages and search target all come from one fixed list of
 * MainMenusBean entries, created in init. initViews pads the top bar, gives the ViewPager a lazily
 * built adapter, links the SlidingTabLayout to it and selects the default tab. positionPager holds
 * the selected page index, and the search button uses it to pick the current tab's code. Every
 * lazy property reads tabEntityBeans, so none may be touched before init has assigned it. That is
 * why they are first read inside initViews.
 */
package com.solrifen.media.fiveonehl.ui.index.home

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.gyf.immersionbar.ImmersionBar
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.system.MainMenusBean
import com.solrifen.media.fiveonehl.core.MyThemeFragment
import com.solrifen.media.fiveonehl.ui.index.BottomTab
import com.solrifen.media.fiveonehl.ui.index.ViewPagerAdapter
import com.solrifen.media.fiveonehl.ui.player.TiktokFragment
import com.solrifen.media.fiveonehl.ui.search.SearchHomeActivity
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

class HomeTKFragment : MyThemeFragment<Any?>() {
    /**
     * Index of the page last reported by onPageSelected, starting at 0. It indexes tabEntityBeans,
     * so it stays within the two tab entries.
     */
    var positionPager = 0

    private val titleList: MutableList<String> = ArrayList()
    /**
     * Built on first access in initViews, using childFragmentManager so the pages are nested
     * inside this fragment.
     */
    private val adapter: ViewPagerAdapter by lazy {
        ViewPagerAdapter(
            childFragmentManager,
            fragmentList
        )
    }

    /**
     * Tab titles in tabEntityBeans order, for example two beans give two titles. They serve as tab
     * labels and as the offscreen page limit.
     */
    private val tabEntities: List<String> by lazy {
        val out = ArrayList<String>()
        tabEntityBeans.forEach { out.add(it.name) }
        out
    }

    internal lateinit var tabEntityBeans: ArrayList<MainMenusBean>
    /**
     * One page per bean, in the same order, so page i always matches tabEntityBeans[i]. Code
     * "douyin" maps to TiktokFragment, and any other code maps to HomeBCYCartoonSkitFragment.
     */
    private val fragmentList: List<MyThemeFragment<Any>> by lazy {
        val out = ArrayList<MyThemeFragment<Any>>()

        tabEntityBeans.forEach {
            out.add(
                if (it.code.equals("douyin")) {
                    TiktokFragment.newInstance()
                } else {
                    HomeBCYCartoonSkitFragment.newInstance("short", BottomTab.HomeTab214)
                }
            )

        }
        out
    }

    /**
     * Runs during construction, after titleList is initialised and before any lazy property can
     * read tabEntityBeans.
     */
    init {
        val out = ArrayList<MainMenusBean>()
        var tab = MainMenusBean().apply {
            code = "douyin"
            name = "推荐"
        }
        titleList.add("推荐")
        out.add(tab)
        tab = MainMenusBean().apply {
            code = "short"
            name = "短剧"
        }
        titleList.add("短剧")
        out.add(tab)
        tabEntityBeans = out
    }

    /**
     * Returns the first index whose isDefaultTab is true, for example flags false,true give 1. It
     * returns 0 when no entry is flagged or the list is empty.
     */
    private val defaultTabPosition: Int
        get() {
            var index = 0
            for (tab in tabEntityBeans) {
                if (tab.isDefaultTab) {
                    return index
                }
                index++
            }
            return 0

        }

    override fun getLayout(): Int {
        return R.layout.fragment_home_new
    }

    override fun initViews() {
        super.initViews()
        // Moves ll_top down by the status bar height so its content is not drawn under the status
        // bar.
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        view?.findViewById<LinearLayout>(R.id.ll_top)!!
            .setPadding(0, statusBarHeight, 0, 0)
        view?.findViewById<ImageView>(R.id.iv_search_bcy)?.clickWithTrigger {
            SearchHomeActivity.start(
                requireContext(), tabEntityBeans[positionPager].code
            )
        }

        view?.findViewById<ViewPager>(R.id.vp_content)!!.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {
                // Once the pager starts settling, jump to the current item without animation
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    view?.findViewById<ViewPager>(R.id.vp_content)!!
                        .setCurrentItem(
                            view?.findViewById<ViewPager>(R.id.vp_content)!!.currentItem, false
                        )

                }
            }
        })
        view?.findViewById<ViewPager>(R.id.vp_content)!!.apply {


            // With two tabs this keeps both pages alive, so switching tabs does not recreate them.
            offscreenPageLimit = tabEntities.size
            adapter = this@HomeTKFragment.adapter
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // Records the new page and rebinds the search click, so search opens with the
                // selected tab's code.
                override fun onPageSelected(position: Int) {
                    positionPager = position
                    view?.findViewById<ImageView>(R.id.iv_search_bcy)?.clickWithTrigger {
                        SearchHomeActivity.start(
                            requireContext(), tabEntityBeans[positionPager].code
                        )
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })

        }
            .let {
                // let receives the ViewPager returned by apply. The titles passed here must match
                // the adapter's page count, and both derive from tabEntityBeans.
                view?.findViewById<SlidingTabLayout>(R.id.tabLayout)!!
                    .setViewPager(it, tabEntities.toTypedArray())
            }
        // Only selects the default page when there are tabs to select.
        if (tabEntities.isNotEmpty()) {
            view?.findViewById<ViewPager>(R.id.vp_content)!!
                .setCurrentItem(defaultTabPosition)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplies light status bar icons each time this fragment resumes.
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()

    }

    companion object {

        /**
         * Takes no arguments, because the tab list is built in init.
         */
        fun newInstance(): HomeTKFragment {
            return HomeTKFragment()
        }
    }
}
