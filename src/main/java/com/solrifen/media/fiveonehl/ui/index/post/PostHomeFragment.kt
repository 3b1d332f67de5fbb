/*
 * Builds a tabbed screen where each menu passed in becomes one tab title and one page fragment.
 * newInstance stores the menus in the arguments, and the lazy properties read them back on first
 * use. initViews adds the tab views, sets the pager adapter, links tabs to pager and selects the
 * first page.
 */
package com.solrifen.media.fiveonehl.ui.index.post

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate.ViewPager1Delegate
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.system.CommonMenu
import com.solrifen.media.fiveonehl.core.MyThemeFragment
import com.solrifen.media.fiveonehl.view.CommonFragmentAdapter

class PostHomeFragment : MyThemeFragment<Any>() {

    companion object {
        const val KEY_MENUS = "bottom_tab"

        fun newInstance(menus: List<CommonMenu>): PostHomeFragment {
            return PostHomeFragment().apply {
                val args = Bundle().apply {
                    // Copied into an ArrayList so the Bundle gets a Serializable list whatever
                    // list type the caller passed.
                    putSerializable(KEY_MENUS, ArrayList(menus))
                }
                arguments = args
            }
        }
    }

    private val mMenus by lazy {
        // Valid only for instances made through newInstance, which sets this key.
        arguments?.getSerializable(KEY_MENUS) as MutableList<CommonMenu>
    }

    private val fragments by lazy {
        // One page per menu in menu order, so page i lines up with tab title i in tabEntities.
        mMenus.map { menu -> CommunityTabSingleFragment1.newInstance(menu, "normal") }
    }

    /**关于item相关数据初始化*/
    private val tabEntities by lazy {
        mMenus.map { menu ->
            menu.name
        }
    }

    override fun getLayout(): Int {
        return R.layout.frag_posthome
    }

    private fun createTab(content: String): View {
        // Wrapping the activity with headTabStyle gives each tab text view that style's
        // attributes.
        return AppCompatTextView(ContextThemeWrapper(requireActivity(), R.style.headTabStyle)).apply {
            text = content
            gravity = Gravity.CENTER
        }
    }

    override fun initViews() {
        super.initViews()
        // 1. 添加内容
        tabEntities.forEach { title ->
            requireView().findViewById<DslTabLayout>(R.id.tabLayout).addView(createTab(title))
        }

        // 2. 将内容fragment添加到内容区域
        requireView().findViewById<ViewPager>(R.id.vp_content_posthome).adapter = CommonFragmentAdapter(childFragmentManager, fragments, tabEntities)
        // The limit equals the tab count, so every page is kept alive; with 4 menus, all 4 page
        // fragments stay created while swiping.
        requireView().findViewById<ViewPager>(R.id.vp_content_posthome).offscreenPageLimit = tabEntities.size

        // 设置tab和viewpager之间的关联
        ViewPager1Delegate.install(requireView().findViewById(R.id.vp_content_posthome),
            requireView().findViewById<DslTabLayout>(R.id.tabLayout))

        // 设置默认显示选中的频道
        if (tabEntities.isNotEmpty()) {
            // Guarded because an empty menu list leaves the pager with no page to select.
            requireView().findViewById<ViewPager>(R.id.vp_content_posthome).currentItem = 0
        }
    }

}
