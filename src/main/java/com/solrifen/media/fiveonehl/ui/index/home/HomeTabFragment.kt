package com.solrifen.media.fiveonehl.ui.index.home

import android.os.Bundle
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.system.MainMenusBean
import com.solrifen.media.fiveonehl.core.MyThemeFragment
import com.solrifen.media.fiveonehl.ui.index.BottomTab

/**
 * The page of one channel tab. The tab's style picks the feed: "comics…" the comics lists
 * (ComicsNovelListFragment), "novel…" the novel feed (HomeListNovelFragment), any other the video
 * blocks (HomeListFragmentNew).
 */
class HomeTabFragment : MyThemeFragment<Any>() {

    companion object {
        private const val KEY_POS = "position"
        private const val KEY_TAB = "tab_bean"
        private const val KEY_BOTTOM_TAB = "bottom_tab"

        fun newInstance(position: String?, tab: MainMenusBean, bottomTab: BottomTab): MyThemeFragment<Any> =
            HomeTabFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_POS, position)
                    putSerializable(KEY_TAB, tab)
                    putParcelable(KEY_BOTTOM_TAB, bottomTab)
                }
            }
    }

    override fun getLayout(): Int = R.layout.frag_home_tab

    override fun initViews() {
        super.initViews()
        // The child fragment manager restores the page after a recreation.
        if (childFragmentManager.findFragmentById(R.id.fl_home_tab) != null) return
        val tab = requireArguments().getSerializable(KEY_TAB) as MainMenusBean
        val style = tab.style ?: ""
        val page = when {
            style.startsWith("comics") -> ComicsNovelListFragment.newInstance(tab.code ?: "", style)
            style.startsWith("novel") -> HomeListNovelFragment.newInstance(tab)
            else -> HomeListFragmentNew.newInstance(tab, requireArguments().getString(KEY_POS))
        }
        childFragmentManager.beginTransaction().replace(R.id.fl_home_tab, page).commit()
    }
}
