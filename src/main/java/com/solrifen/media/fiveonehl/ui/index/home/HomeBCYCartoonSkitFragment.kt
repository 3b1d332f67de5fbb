/*
 * Builds a tabbed page: it picks a nav menu list from the app config according to the bottom tab
 * passed in the arguments, turns each menu into a text tab and a child fragment, and binds a
 * ViewPager to a DslTabLayout. tabEntityBeans is the single source for titles, fragments and
 * indices, so tab i, page i and menu i always match. The arguments must be set through newInstance
 * before any lazy property is first read.
 */
package com.solrifen.media.fiveonehl.ui.index.home

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager

import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate.ViewPager1Delegate
import com.solrifen.media.fiveonehl.MyApp
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.system.MainMenusBean
import com.solrifen.media.fiveonehl.core.MyThemeFragment
import com.solrifen.media.fiveonehl.ui.index.BottomTab
import com.solrifen.media.fiveonehl.ui.index.ViewPagerAdapter
import com.solrifen.media.fiveonehl.view.CommonFragmentAdapter

class HomeBCYCartoonSkitFragment : MyThemeFragment<Any>() {

    private val adapter by lazy { ViewPagerAdapter(childFragmentManager, fragments) }

    companion object {
        const val KEY_POS = "position"
        const val KEY_INTO = "into"
        const val KEY_BOTTOM_TAB = "bottom_tab"

        /**
         * The lazy properties read these arguments, so the fragment should be built here; without
         * a bottom tab, the mBottomTab!! in fragments throws.
         */
        fun newInstance(position: String,bottomTab: BottomTab):HomeBCYCartoonSkitFragment{
            val fragment = HomeBCYCartoonSkitFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_BOTTOM_TAB,bottomTab)
            bundle.putString(KEY_POS, position)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val mBottomTab by lazy {
        arguments?.getParcelable<BottomTab>(KEY_BOTTOM_TAB)
    }
    private val mPosition by lazy {
        arguments?.getString(KEY_POS)
    }

    // Tab menus depend on which bottom tab hosts this fragment
    private val tabEntityBeans by lazy {
        arrayListOf<MainMenusBean>().apply {
            // HomeTab212 uses the cartoon nav and HomeTab214 the short nav; any other or null tab
            // falls back to the normal nav.
            val items = when(mBottomTab){
                BottomTab.HomeTab212->MyApp.getConfig().cartoon_video_nav
                BottomTab.HomeTab214->MyApp.getConfig().short_nav
                else->  MyApp.getConfig().normal_video_nav
            }
            if(items.isNotEmpty()){
                addAll(items)
            }
        }
    }

    private val tabEntities by lazy {
        tabEntityBeans.map { it.name }
    }

    /**
     * Builds one child per menu in menu order; position "short" selects HomeBCYTabFrgment, any
     * other value HomeTabFragment.
     */
    private val fragments by lazy {
        tabEntityBeans.map {
            if (mPosition == "short") {
                HomeBCYTabFrgment.newInstance(mPosition,it,mBottomTab!!)
            } else HomeTabFragment.newInstance(mPosition, it,mBottomTab!!)
        }
    }

    override fun getLayout(): Int {
        return R.layout.frag_comics_novel_home
    }

    private fun createTab(content: String): View {
        val view = AppCompatTextView(ContextThemeWrapper(requireActivity(), R.style.headTabStyle))
        view.text = content
        view.gravity = Gravity.CENTER
        return view
    }

    /**
     * Returns the index of the first bean flagged as default, else 0; for example, if the third
     * menu is flagged, the result is 2.
     */
    private fun getDefaultTabPosition():Int{
        tabEntityBeans.forEachIndexed{ index, bean ->
            if(bean.isDefaultTab()) return  index
        }
        return 0
    }


    override fun initViews() {
        super.initViews()
        requireView().findViewById<DslTabLayout>(R.id.tabLayout).visibility = View.VISIBLE
        for (title in tabEntities){
            requireView().findViewById<DslTabLayout>(R.id.tabLayout).addView(createTab(title))
        }

        requireView().findViewById<ViewPager>(R.id.vp_content).adapter =
            CommonFragmentAdapter(childFragmentManager, fragments, tabEntities)
        // Setting the limit to the tab count keeps every page alive after creation instead of
        // recreating it on swipe.
        requireView().findViewById<ViewPager>(R.id.vp_content).offscreenPageLimit = tabEntities.size

        // Links the pager and the tab layout, so selecting one moves the other.
        ViewPager1Delegate(requireView().findViewById(R.id.vp_content), requireView().findViewById(R.id.tabLayout))

        // With no menus there are no pages to select.
        if (tabEntities.isNotEmpty()) {
            requireView().findViewById<ViewPager>(R.id.vp_content).currentItem = getDefaultTabPosition()
        }
    }

    /**
     * Matches by menu id, not by title; an unknown id leaves the page unchanged, and two nulls
     * count as equal. The view must already exist.
     */
    fun showTab(tabId: String?) {
        tabEntityBeans.forEachIndexed { index, tab ->
            if (TextUtils.equals(tab.id, tabId)) {
                requireView().findViewById<ViewPager>(R.id.vp_content).currentItem = index
                return
            }
        }
    }
}
