/*
 * Shows search results for one keyword across six content categories, one SearchResultFragment per
 * category, in a ViewPager linked to a tab strip. The keyword comes from the launching intent and
 * is passed to every fragment when the fragments are first built. Searching again from the text
 * box records the keyword in search history and sends it to all six fragments. The fragment on
 * screen receives it with the current and input flags set.
 */
package com.solrifen.media.fiveonehl.ui.search

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.system.MainMenusBean
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.ui.index.ViewPagerAdapter
import kotlinx.android.synthetic.main.activity_search_result.*
import lib.page.search.history.SearchHistory
import com.blankj.utilcode.util.KeyboardUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

class SearchResultAct : MyThemeActivity<Any>() {

    companion object {
        const val KEY_IS_INPUT = "keyIsInput"
        const val KEY_WORDS = "keywords"
        /**
         * Puts the keyword and the input flag into the intent extras read by this activity.
         */
        fun start(context: Context, key: String, isInput: Boolean = false) {
            val intent = Intent(context, SearchResultAct::class.java)
            intent.putExtra(KEY_WORDS, key)
            intent.putExtra(KEY_IS_INPUT, isInput)
            context.startActivity(intent)
        }
    }

    /**
     * Must be declared before tabEntityBeans, whose initializer adds each tab name here;
     * declaration order sets the initialization order, so moving it below would mean adding to a
     * list that is not yet set.
     */
    private val titleList = mutableListOf<String>()
    /**
     * Tab order here fixes both the fragment order and the title order, so titles and pages stay
     * aligned by index.
     */
    private val tabEntityBeans = ArrayList<MainMenusBean>().apply {
        add(MainMenusBean().apply {
            code = "normal"
            name = "长视频"
            titleList.add(name!!)
        })
        add(MainMenusBean().apply {
            code = "douyin"
            name = "短视频"
            titleList.add(name!!)
        })
        add(MainMenusBean().apply {
            code = "cartoon"
            name = "动漫"
            titleList.add(name!!)
        })
        add(MainMenusBean().apply {
            code = "comics"
            name =  "漫画"
            titleList.add(name!!)
        })
        add(MainMenusBean().apply {
            code = "novel"
            name =  "小说"
            titleList.add(name!!)
        })
        add(MainMenusBean().apply {
            code = "post"
            name =  "图文"
            titleList.add(name!!)
        })
    }
    /**
     * Lazy, so the intent is read on first use from bindEvent rather than while the activity is
     * being constructed.
     */
    private val fragments: ArrayList<androidx.fragment.app.Fragment> by lazy {
        ArrayList<androidx.fragment.app.Fragment>().apply {
            val list = tabEntityBeans.map {
                SearchResultFragment.newInstance(it, intent.getStringExtra(KEY_WORDS))
            }
            addAll(list)
        }
    }

    private val pageAdapter: ViewPagerAdapter by lazy {
        ViewPagerAdapter(supportFragmentManager, fragments)
    }

    override fun getLayoutId(): Int = R.layout.activity_search_result
    override fun bindEvent() {
        initListener()
        initFragment()
        et_search.setText(intent.getStringExtra(KEY_WORDS))
    }

    private fun initFragment() {
        vp_content.apply {
            // With six titles the limit is 6, which keeps every page retained, so a new search
            // reaches all fragments.
            this.offscreenPageLimit = titleList.size
            adapter = pageAdapter
        }
        vp_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the selected tab in step with swipes; setViewPager below links the other
            // direction.
            override fun onPageSelected(position: Int) {
                tabLayout.currentTab = position
            }
        })
        tabLayout.setViewPager(vp_content, titleList.toTypedArray())
    }

    private fun initListener() {
        tvBack.clickWithTrigger { onBackPressed() }
        // Clearing the search box closes the screen instead of leaving it with no keyword.
        et_search.setOnTextClearedListener { finish() }
        tvSearch.clickWithTrigger {
            var text = et_search.text.toString()
            // Only the search button hides the keyboard; the keyboard search action below does
            // not.
            KeyboardUtils.hideSoftInput(et_search)
            searchKey(text, true)
        }
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKey(et_search.text.toString(), true)
                    return true
                }
                return false
            }
        })
        // The cursor shows only while the box has focus.
        et_search.setOnFocusChangeListener { v, hasFocus ->
            et_search.isCursorVisible = hasFocus
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun searchKey(key: String, isInput: Boolean = true) {
        // An empty key, such as "", shows a toast and returns before anything is saved to history
        // or sent to a fragment.
        if (TextUtils.isEmpty(key)) {
            ToastUtils.showShort("输入搜索关键字呢")
            return
        }
        SearchHistory.add(key)
        // Finds the fragment at the shown page so it alone gets isCurrent = true; every other
        // fragment receives the key with searchKey's default flags.
        var currentFragment = pageAdapter.instantiateItem(vp_content, vp_content.currentItem)
        fragments.forEach {
            val page = it as SearchResultFragment
            if (it == currentFragment) {
                page.searchKey(key, isInput = true, isCurrent = true)
            } else {
                page.searchKey(key)
            }
        }
    }
}
