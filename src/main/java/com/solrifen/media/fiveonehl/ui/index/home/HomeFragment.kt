/*
 * Builds a tabbed home screen whose tab list depends on the bottom tab and position string passed
 * in its arguments. The lazy properties chain together: the menu beans are picked from the app
 * config, tab titles and child fragments are derived from them in the same order, and `initViews`
 * attaches both to the ViewPager through `ViewPager1Delegate`. The top bar icons open the
 * short-video, search and purchase screens. On each resume in the "dark" position, lower user
 * levels see an upsell overlay, while higher levels get a one-time dialog tracked in shared
 * preferences.
 */
package com.solrifen.media.fiveonehl.ui.index.home

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.angcyo.tablayout.delegate.ViewPager1Delegate
import com.gyf.immersionbar.ImmersionBar
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.response.system.MainMenusBean
import com.solrifen.media.fiveonehl.core.MyThemeFragment
import com.solrifen.media.fiveonehl.ui.dialog.DarkEveryDialog
import com.solrifen.media.fiveonehl.ui.index.BottomTab
import com.solrifen.media.fiveonehl.ui.index.shortvideo.ShortVideoHomeActivity
import com.solrifen.media.fiveonehl.ui.index.show.ShowFragment
import com.solrifen.media.fiveonehl.ui.search.SearchHomeActivity
import com.solrifen.media.fiveonehl.ui.vip.BuyActivity
import com.solrifen.media.fiveonehl.view.CommonFragmentAdapter
import foundation.support.library.SupportLibraryInstance
import kotlinx.android.synthetic.main.frag_home.*
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

class HomeFragment : MyThemeFragment<Any>() {

    companion object {
        const val KEY_BOTTOM_TAB = "bottom_tab"
        const val KEY_POS = "position"
        const val KEY_INTO = "into"

        /**
         * Only this factory fills the arguments that the lazy `mBottomTab` and `mPosition` read;
         * the position string is later compared against "normal" and "dark".
         */
        fun newInstance(position: String, bottomTab: BottomTab) =
            HomeFragment().apply {
                this.arguments = Bundle().apply {
                    putParcelable(KEY_BOTTOM_TAB, bottomTab)
                    putString(KEY_POS, position)
                }
            }
    }

    /**
     * Null when arguments are absent; `fragments` force-unwraps it for every non-"13" tab, so a
     * fragment created without `newInstance` crashes once such a tab exists.
     */
    private val mBottomTab: BottomTab? by lazy {
        arguments?.getParcelable(KEY_BOTTOM_TAB)
    }

    private val mPosition: String? by lazy {
        arguments?.getString(KEY_POS)
    }

    // tabs
    private val tabEntityBeans by lazy {
        arrayListOf<MainMenusBean>().also {

            // Only `Tab3` selects `dark_video_nav`; `HomeTab` and every other value, including
            // null, fall back to `normal_video_nav`.
            val tabs = if (mBottomTab == BottomTab.HomeTab) {
                // 构建首页TABS
                MyApp.getConfig().normal_video_nav
            } else if (mBottomTab == BottomTab.Tab3) {
                MyApp.getConfig().dark_video_nav
            } else {
                MyApp.getConfig().normal_video_nav
            }
            // An empty config list leaves no tabs or pages, which is why `initViews` guards
            // setting `currentItem`.
            if (tabs.isNotEmpty()) {
                it.addAll(tabs)
            }
        }
    }


    /**
     * Titles keep the same index order as `tabEntityBeans` and `fragments`, so title i labels page
     * i.
     */
    private val tabEntities by lazy {
        ArrayList<String>(tabEntityBeans.size).also { list ->
            tabEntityBeans.forEach {
                list.add(it.name)
            }
        }
    }

    // fragment
    private val fragments by lazy {
        ArrayList<MyThemeFragment<Any>>(tabEntityBeans.size).also { list ->
            tabEntityBeans.forEach {
                // Menu type "13" gets a `ShowFragment`; every other entry gets a `HomeTabFragment`
                // carrying the position, its bean and the bottom tab.
                list.add(if (it.type == "13") ShowFragment.newInstance() else HomeTabFragment.newInstance(mPosition, it, mBottomTab!!))
            }
        }
    }

    private fun createTab(content: String): View {

        // The theme wrapper makes the plain text view pick up the text attributes defined in
        // `headTabStyle`.
        val wrapper = ContextThemeWrapper(requireActivity(), R.style.headTabStyle)

        return AppCompatTextView(wrapper).apply {
            text = content
            gravity = Gravity.CENTER
        }
    }

    /**
     * Returns the first bean flagged `isDefaultTab`, or 0 if none is flagged; for flags [false,
     * true, true] the result is 1.
     */
    private fun getDefaultTabPosition(): Int {
        tabEntityBeans.forEachIndexed { index, bean ->
            if (bean.isDefaultTab) {
                return index
            }
        }
        return 0
    }

    override fun getLayout(): Int = R.layout.frag_home

    override fun initViews() {
        super.initViews()

        /**
         * 抖音icon图标
         */
        // 加载一个旋转动画
        AnimationUtils.loadAnimation(requireContext(), R.anim.my_rotate).also {
            it.interpolator = LinearInterpolator() // LinearInterpolator为匀速效果
            iv_douyin_home.startAnimation(it)
        }
        iv_douyin_home.fadeWhenTouch()
        iv_douyin_home.clickWithTrigger { ShortVideoHomeActivity.start(requireContext()) }

        cet_input.clickWithTrigger { SearchHomeActivity.start(requireContext(), "video") }

        // 沉浸式标题栏增加高度距离
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        ll_top.setPadding(0, statusBarHeight, 0, 0)

        iv_vip_home.fadeWhenTouch()
        iv_vip_home.clickWithTrigger { BuyActivity.start(requireContext()) }

        // Any value other than "normal", including null or "dark", takes the second branch with
        // the alternate tab strip.
        if (mPosition == "normal") {
            // 正常
            tabLayout.isVisible = true
            tabLayout_deep_dark.isVisible = false

            // init Tab
            tabEntities.forEach { content -> tabLayout.addView(createTab(content)) }
            vp_content.adapter = CommonFragmentAdapter(childFragmentManager, fragments, tabEntities)
            // A limit equal to the tab count keeps every page alive once created, so switching
            // tabs does not rebuild child fragments.
            vp_content.offscreenPageLimit = tabEntities.size
            // The delegate is installed after the adapter is set, so the tab strip and pager can
            // stay in sync.
            ViewPager1Delegate.install(vp_content, tabLayout)
        } else {
            // The bottom ad row is hidden only in this branch and is left as laid out in the
            // "normal" branch.
            ll_bottom_ad_doyin.isVisible = false
            // 暗网
            tabLayout.isVisible = false
            tabLayout_deep_dark.isVisible = true

            // init Tab
            tabEntities.forEach { content -> tabLayout_deep_dark.addView(createTab(content)) }
            vp_content.adapter = CommonFragmentAdapter(childFragmentManager, fragments, tabEntities)
            vp_content.offscreenPageLimit = tabEntities.size
            ViewPager1Delegate.install(vp_content, tabLayout_deep_dark)
        }
        if (tabEntities.isNotEmpty()){
            // Runs after the adapter is attached so the index refers to an existing page.
            vp_content.currentItem = getDefaultTabPosition()
        }
    }


    override fun onResume() {
        super.onResume()
        if (mPosition == "dark") {
            // User levels "0", "1" and "2" get the tip overlay with a purchase button on every
            // resume.
            if (MyApp.getUserInfo().level.equals("0") || MyApp.getUserInfo().level.equals("1") || MyApp.getUserInfo().level.equals("2")) {
                // 加个黑暗提示
                ll_darkopen_tips.isVisible = true
                itv_blur.text = MyApp.getConfig().dark_tips
                tv_select_tags_sure.clickWithTrigger {
                    BuyActivity.start(requireContext())
                }
            } else {
                ll_darkopen_tips.isVisible = false
                val prefs = SupportLibraryInstance.context.getSharedPreferences("default_storage", Context.MODE_PRIVATE)
                // "dark_tips" defaults to true, so the dialog appears on the first qualifying
                // resume. `commit` writes the false flag synchronously before the dialog shows, so
                // later resumes skip it.
                if (prefs.getBoolean("dark_tips", true)) {
                    val editor =
                        SupportLibraryInstance.context.getSharedPreferences("default_storage", Context.MODE_PRIVATE)
                            .edit()
                    editor.putBoolean("dark_tips", false)
                    editor.commit()
                    DarkEveryDialog(vp_content, 2).show(childFragmentManager, "darkAlertDialog")
                }
            }
        } else {
            // Outside the "dark" position, the tip overlay is always hidden.
            ll_darkopen_tips.isVisible = false
        }
    }
}
