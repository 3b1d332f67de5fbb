/*
 * Shows a tabbed, paged list of creators whose tabs and page filters come from one "user/upFilter"
 * request. bindEvent starts that request and wires a search button and two mutually exclusive
 * buttons, all and followed. Each button calls setUI, which rebuilds the pages and tabs from
 * either the order entries or the orderType entries of the stored filter. The stored filter is
 * shared state, and setUI does nothing until the request has stored it. Search does not rebuild
 * anything; it hands the current text to each existing page.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.angcyo.tablayout.delegate.ViewPager1Delegate
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.UpFilterBean
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.view.CommonFragmentAdapter
import kotlinx.android.synthetic.main.act_up_list.*
import java.util.HashMap
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.solrifen.media.fiveonehl.net.ApiClient

class UpActivity : MyThemeActivity<Any>() {
    /**
     * Stays null until loadInfo succeeds; later mode switches reuse it instead of requesting the
     * filter again.
     */
    private var filterBean: UpFilterBean? = null
    /**
     * Refilled by every setUI call; only UpListFragment instances are added, which is why the
     * search handler can cast each one.
     */
    private val fragments = arrayListOf<Fragment>()

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, UpActivity::class.java))
        }
    }

    override fun getTopBarTitle() = "UP主"

    override fun getLayoutId() = R.layout.act_up_list

    override fun bindEvent() {
        loadInfo()
        tv_up_search.clickWithTrigger {
            fragments.forEach {
                (it as UpListFragment).setName(tv_search_txt.text.toString())
            }
        }
        // Starts selected to match the default isAll = true that loadInfo uses when it first calls
        // setUI.
        tv_all_up.isSelected = true
        tv_all_up.clickWithTrigger {
            it.isSelected = true
            tv_follow_up.isSelected = false
            setUI(true)
        }
        tv_follow_up.clickWithTrigger {
            it.isSelected = true
            tv_all_up.isSelected = false
            setUI(false)
        }
    }

    private fun loadInfo() {
        ApiClient.request("user/upFilter", UpFilterBean::class.java, success = {
            if (it != null) {
                filterBean = it
                setUI()
            }
        }, error = {})
    }

    private fun setUI(isAll: Boolean = true) {
        // While the filter is still loading, the toggle buttons change only their selection state.
        val filterBean = filterBean ?: kotlin.run {
            return
        }
        val titleList =
            if (isAll) filterBean.order.map { it.name } else filterBean.orderType.map { it.name }
        fragments.clear()
        if (isAll) {
            filterBean.order.forEach {
                // Each page gets a one-entry map of the item's code to its value, so code "sort"
                // with value "hot" gives {sort=hot}; all-mode pages also receive "all".
                fragments.add(UpListFragment.newInstance(HashMap<String, String>().apply { put(it.code, it.value) }, "all"))
            }
        } else {
            filterBean.orderType.forEach {
                fragments.add(UpListFragment.newInstance(HashMap<String, String>().apply { put(it.code, it.value) }))
            }
        }

        // Old tabs are removed first, so switching modes does not append a second set.
        tabLayout.removeAllViews()
        tabLayout.visibility = View.VISIBLE
        titleList.forEach {
            tabLayout.addView(createTab(it))
        }
        vp_content.adapter = CommonFragmentAdapter(
            supportFragmentManager,
            fragments,
            titleList
        )
        // A limit equal to the tab count keeps every page alive; with 4 tabs the limit is 4.
        vp_content.offscreenPageLimit = titleList.size
        ViewPager1Delegate.install(vp_content, tabLayout)
    }

    private fun createTab(content: String): View {
        return AppCompatTextView(ContextThemeWrapper(this, R.style.headTabStyle)).apply {
            text = content
            gravity = Gravity.CENTER
        }
    }
}
