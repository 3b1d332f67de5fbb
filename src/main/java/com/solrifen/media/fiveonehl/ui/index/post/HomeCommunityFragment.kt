/*
 * Shows a tabbed community home screen. Each entry of MyApp.config.post_tab_nav becomes a tab
 * title and a PostHomeFragment, which vp_content pages through and tabLayout mirrors. The selected
 * page is saved in MyApp.postTabPosition, and that value picks the page at setup and the tab on
 * every resume. The post button is visible only on the first tab and opens a PostTypeDialog that
 * is built once and then reused.
 */
package com.solrifen.media.fiveonehl.ui.index.post

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.core.MyThemeFragment
import com.solrifen.media.fiveonehl.ui.index.BottomTab
import com.solrifen.media.fiveonehl.ui.index.ViewPagerAdapter
import com.solrifen.media.fiveonehl.ui.search.SearchAct
import com.solrifen.media.fiveonehl.view.PostTypeDialog
import kotlinx.android.synthetic.main.frag_community_home.*
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

/**
 * 首页社区Fragment
 */
class HomeCommunityFragment : MyThemeFragment<Any>() {


    companion object {
        const val KEY_BOTTOM_TAB: String = "bottom_tab"

        /**
         * Puts the BottomTab in the arguments Bundle, so it is kept when the system recreates the
         * fragment.
         */
        fun newInstance(bottomTab: BottomTab): HomeCommunityFragment {
            return HomeCommunityFragment().apply {
                val args = Bundle()
                args.putParcelable(KEY_BOTTOM_TAB, bottomTab)
                this.arguments = args
            }
        }
    }

    override fun getLayout(): Int {
        return com.haiwang.app1.R.layout.frag_community_home
    }

    private val adapter: ViewPagerAdapter by lazy { ViewPagerAdapter(childFragmentManager, fragments) }
    private val tabEntities: List<String> by lazy {
        MyApp.config.post_tab_nav.map {
            it.name
        }
    }
    /**
     * Built from the same list in the same order as tabEntities, so page i always matches title i.
     */
    private val fragments: List<PostHomeFragment> by lazy {
        MyApp.config.post_tab_nav.map {
            PostHomeFragment.newInstance(it.menus)
        }
    }

    /**
     * Read fresh from MyApp on each access, so it reflects the latest page selection.
     */
    private val defaultTabPosition: Int get() = MyApp.postTabPosition

    override fun initViews() {
        super.initViews()
        // 设置状态栏
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        fr_container.setPadding(0, statusBarHeight, 0, 0)

        // 触摸时改变alpha
        fadeWhenTouch(iv_search_community)
        iv_search_community.clickWithTrigger {
            SearchAct.start(requireActivity())
        }
        fadeWhenTouch(iv_post_communityhome)
        iv_post_communityhome.clickWithTrigger {
            showTypeDialog()
        }
        // Keeps every tab's fragment alive, so switching tabs does not rebuild the pages.
        vp_content.offscreenPageLimit = tabEntities.size
        vp_content.adapter = adapter
        vp_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            // For example, selecting page 2 stores 2 and hides the post button, and selecting page
            // 0 shows it again.
            override fun onPageSelected(position: Int) {
                MyApp.postTabPosition = position
                if (position == 0) {
                    iv_post_communityhome.visibility = View.VISIBLE
                } else {
                    iv_post_communityhome.visibility = View.GONE
                }
            }
        })
        tabLayout.setViewPager(vp_content, tabEntities.toTypedArray())
        // With no tabs the restore is skipped. The listener is already attached, so moving to a
        // non-zero saved page also runs onPageSelected and hides the post button.
        if (tabEntities.isNotEmpty()) vp_content.currentItem = defaultTabPosition
    }

    private var mPostTypeDialog: PostTypeDialog? = null
    /**
     * The dialog is created on first use and shown only when it is not already showing, so
     * repeated taps do not stack it.
     */
    private fun showTypeDialog() {
        if (mPostTypeDialog == null) {
            mPostTypeDialog = PostTypeDialog.showPostTypeDialog(requireActivity())
        }
        mPostTypeDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Puts the tab strip back on the last recorded position each time the fragment resumes.
        tabLayout.currentTab = defaultTabPosition
    }
}
