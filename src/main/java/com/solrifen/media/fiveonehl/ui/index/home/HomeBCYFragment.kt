/*
 * Builds a three-page pager of home content with a tab row that follows it. titles, searchTypes
 * and the fragments are parallel by index, so page i shows titles[i] and searches searchTypes[i].
 */
package com.solrifen.media.fiveonehl.ui.index.home

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.core.MyThemeFragment
import com.solrifen.media.fiveonehl.ui.index.BottomTab
import com.solrifen.media.fiveonehl.ui.index.ViewPagerAdapter
import com.solrifen.media.fiveonehl.ui.search.SearchHomeActivity
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

/**
 * The home bottom tab: a row of three pages (videos, cartoons, short videos) with a search icon
 * that searches the shown page's kind.
 */
class HomeBCYFragment : MyThemeFragment<Any>() {

    companion object {
        fun newInstance(): Fragment = HomeBCYFragment()
    }

    private val titles = arrayOf("视频", "动漫", "短视频")
    private val searchTypes = arrayOf("video", "cartoon", "douyin")

    /**
     * Lazy, so the pages are created on the first initViews. Their order must match titles and
     * searchTypes.
     */
    private val fragments by lazy {
        arrayListOf(
            HomeFragment.newInstance("normal", BottomTab.HomeTab),
            HomeBCYCartoonSkitFragment.newInstance("cartoon", BottomTab.HomeTab212),
            HomeTKFragment.newInstance()
        )
    }

    override fun getLayout(): Int = R.layout.frag_home_bcy

    override fun initViews() {
        super.initViews()
        val vpContent = requireView().findViewById<ViewPager>(R.id.vp_content_bcy)
        // Keeps all three pages alive, so switching tabs does not recreate them.
        vpContent.offscreenPageLimit = fragments.size
        vpContent.adapter = ViewPagerAdapter(childFragmentManager, fragments)
        // Binds the tab row to the pager; titles needs one entry for each page the adapter holds.
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout_bcy).setViewPager(vpContent, titles)
        requireView().findViewById<View>(R.id.iv_search_bcy).clickWithTrigger {
            // currentItem is read at tap time: on the short-video page, index 2 passes "douyin".
            SearchHomeActivity.start(requireContext(), searchTypes[vpContent.currentItem])
        }
    }
}
