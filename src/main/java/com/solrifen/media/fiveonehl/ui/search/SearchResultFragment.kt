/*
 * Shows search results for one menu tab as a pager with one child list page per entry in
 * MyApp.config.video_sort, and the tab's code picks the page type. newInstance stores the tab bean
 * and keyword in arguments, and lazy fields read them on first use. initFragment builds each
 * page's query params from that sort's JSON filter plus the keyword. initViews wires the tabs and
 * the pager and, only for the "post" tab, an order drop-down. The chosen index choosePos is shared
 * with SpinnerOrderAdapter and pushed to post pages, and searchKey later pushes a new keyword to
 * every page.
 */
package com.solrifen.media.fiveonehl.ui.search

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate.ViewPager1Delegate
import com.blankj.utilcode.util.ToastUtils
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.OrderItem
import com.solrifen.media.fiveonehl.bean.response.system.MainMenusBean
import com.solrifen.media.fiveonehl.core.MyThemeFragment
import com.solrifen.media.fiveonehl.ui.index.ViewPagerAdapter
import com.solrifen.media.fiveonehl.ui.movie.VideoFragment
import com.solrifen.media.fiveonehl.ui.search.child.CommonComicsListFragment
import com.solrifen.media.fiveonehl.ui.search.child.CommonNovelListFragment
import com.solrifen.media.fiveonehl.ui.search.child.NewPostListFragment
import com.solrifen.media.fiveonehl.view.BasePopupWindow
import com.solrifen.media.fiveonehl.view.CommonFragmentAdapter
import com.noober.background.view.BLTextView
import kotlinx.android.synthetic.main.frag_search_result.*
import org.json.JSONObject
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

/**
 * 搜索结果
 */
class SearchResultFragment : MyThemeFragment<Any>() {
    /**
     * Read lazily from arguments, so it has a value only if newInstance set them; it is null when
     * the fragment was created without arguments.
     */
    private val mTabBean: MainMenusBean? by lazy {
        arguments?.getSerializable(KEY_TAB) as MainMenusBean?
    }

    private val mKey: String? by lazy {
        arguments?.getString(KEY_WORD)
    }

    //pager标题
    private val titleList by lazy {
        // One title per video_sort entry, in config order; initFragment walks the same list in the
        // same order, so title i labels page i.
        val titles = arrayListOf<String>()
        MyApp.config.video_sort.forEach {
            titles.add(it.name)
        }
        titles
    }

    //fragment
    private val fragments by lazy {
        // Built once on first access; searchKey, the spinner click and the page listener all index
        // into this same list by pager position.
        initFragment()
    }

    //适配器
    private val pageAdapter by lazy {
        ViewPagerAdapter(childFragmentManager, fragments)
    }

    /**
     * Order choices for the post tab; choosePos indexes this list, the name is shown in tv_kind
     * and the second value is what setOrder and the post params receive.
     */
    private val orderList = listOf(
        OrderItem("全部", ""),
        OrderItem("吃瓜", "normal"),
        OrderItem("种子", "file"),
        OrderItem("色图", "image")
    )


    /**
     * Wrapping the activity in headTabStyle lets that style's attributes apply to a view built in
     * code rather than inflated from XML.
     */
    private fun createTab(content: String): View {
        val textView = AppCompatTextView(
            ContextThemeWrapper(
                requireActivity(),
                R.style.headTabStyle
            )
        )
        textView.text = content
        textView.gravity = Gravity.CENTER
        return textView
    }

    companion object {
        private const val KEY_TAB = "tab_bean"
        private const val KEY_WORD = "key_word"
        /**
         * The values put here are what mTabBean and mKey read lazily; key may be null, and then
         * initFragment adds only filter params.
         */
        fun newInstance(tabBean: MainMenusBean, key: String?): SearchResultFragment {
            val fragment = SearchResultFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_TAB, tabBean)
            bundle.putString(KEY_WORD, key)
            fragment.arguments = bundle
            return fragment
        }
    }

    //创建页面fragment
    private fun initFragment(): ArrayList<Fragment> {
        val fragments = arrayListOf<Fragment>()

        // A null or unmatched code enters no branch and the list stays empty, which is why
        // searchKey and initViews check for empty pages.
        when (mTabBean?.code) {
            "normal" -> {
                MyApp.config.video_sort.forEach {
                    val filter = it.filter
                    val params = hashMapOf<String, String>()
                    // Each sort's filter is a JSON object string whose keys are copied as params,
                    // e.g. {"a":"1"} gives a=1; a parse error is logged, and params keeps only the
                    // keys copied before the failure.
                    if (filter.isNullOrEmpty().not()) {
                        try {
                            val jsonObject = JSONObject(filter)
                            jsonObject.keys().forEach { key ->
                                val value = jsonObject.getString(key)
                                params[key] = value

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Keyword params are added only when a keyword exists, and after the filter,
                    // so any filter key of the same name, such as position, is overwritten.
                    if (mKey.isNullOrEmpty().not()) {
                        params["keywords"] = mKey!!
                        params[it.code] = it.value
                        params["position"] = mTabBean?.code!!
                        params["ad_code"] = "common_lists"
                    }
                    fragments.add(VideoFragment.newInstance(params, VideoFragment.TYPE_SEARCH, 2))
                }
            }
            "post" -> {
                MyApp.config.video_sort.forEach {
                    val filter = it.filter
                    val params = hashMapOf<String, String>()
                    if (filter.isNullOrEmpty().not()) {
                        try {
                            val jsonObject = JSONObject(filter)
                            jsonObject.keys().forEach { key ->
                                val value = jsonObject.getString(key)
                                params[key] = value

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    if (mKey.isNullOrEmpty().not()) {
                        params["keywords"] = mKey!!
                        params[it.code] = it.value
                        // For posts, position carries the chosen order value instead of the tab
                        // code; when the pages are first built in initViews, choosePos is still 0,
                        // so this is the first entry's value.
                        params["position"] = orderList[choosePos].order
                    }
                    fragments.add(NewPostListFragment.newInstance(params, NewPostListFragment.PAGE_UP))
                }
            }
            "cartoon" -> {
                MyApp.config.video_sort.forEach {
                    val filter = it.filter
                    val params = hashMapOf<String, String>()
                    if (filter.isNullOrEmpty().not()) {
                        try {
                            val jsonObject = JSONObject(filter)
                            jsonObject.keys().forEach { key ->
                                val value = jsonObject.getString(key)
                                params[key] = value

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    if (mKey.isNullOrEmpty().not()) {
                        params["keywords"] = mKey!!
                        params[it.code] = it.value
                        params["position"] = mTabBean?.code!!
                        // The ad_code value differs per branch: "common_lists" for normal, this
                        // one for cartoon, "common_300_400_lists" for douyin, and none for post,
                        // comics or novel.
                        params["ad_code"] = "common_500_500_lists"
                    }
                    fragments.add(VideoFragment.newInstance(params, VideoFragment.TYPE_CARTOON, 1))
                }
            }
            "douyin" -> {
                MyApp.config.video_sort.forEach {
                    val filter = it.filter
                    val params = hashMapOf<String, String>()
                    if (filter.isNullOrEmpty().not()) {
                        try {
                            val jsonObject = JSONObject(filter)
                            jsonObject.keys().forEach { key ->
                                val value = jsonObject.getString(key)
                                params[key] = value

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    if (mKey.isNullOrEmpty().not()) {
                        params["keywords"] = mKey!!
                        params[it.code] = it.value
                        params["position"] = mTabBean?.code!!
                        params["ad_code"] = "common_300_400_lists"
                    }
                    fragments.add(VideoFragment.newInstance(params, VideoFragment.TYPE_SEARCH_TK, 3))
                }
            }
            "comics" -> {
                MyApp.config.video_sort.forEach {
                    val filter = it.filter
                    val params = hashMapOf<String, String>()
                    if (filter.isNullOrEmpty().not()) {
                        try {
                            val jsonObject = JSONObject(filter)
                            jsonObject.keys().forEach { key ->
                                val value = jsonObject.getString(key)
                                params[key] = value

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    if (mKey.isNullOrEmpty().not()) {
                        params["keywords"] = mKey!!
                        params["position"] = mTabBean?.code!!
                        params[it.code] = it.value
                    }
                    fragments.add(CommonComicsListFragment.newInstance(params, "list"))
                }
            }
            "novel" -> {
                MyApp.config.video_sort.forEach {
                    val filter = it.filter
                    val params = hashMapOf<String, String>()
                    if (filter.isNullOrEmpty().not()) {
                        try {
                            val jsonObject = JSONObject(filter)
                            jsonObject.keys().forEach { key ->
                                val value = jsonObject.getString(key)
                                params[key] = value

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    if (mKey.isNullOrEmpty().not()) {
                        params["keywords"] = mKey!!
                        params["position"] = mTabBean?.code!!
                        params[it.code] = it.value
                    }
                    fragments.add(CommonNovelListFragment.newInstance(params, "list"))
                }
            }
        }
        return fragments
    }

    //搜索key
    fun searchKey(key: String, isInput: Boolean = true, isCurrent: Boolean = false) {
        // An empty key only shows a toast; no page is touched.
        if (TextUtils.isEmpty(key)) {
            ToastUtils.showShort("输入搜索关键字呢")
            return
        }
        // With no pages there is no current page to update.
        if (fragments.isEmpty()) return
        // Each branch casts every page to the type initFragment created for the same code, so the
        // two when blocks must list the same codes and page types.
        when (mTabBean?.code) {
            "comics" -> {
                // With isCurrent, the visible page also gets the key 500 ms later through
                // postDelayed, so that call runs after the loop below has set the keyword on every
                // page. The page is captured now, so a swipe during the delay does not change
                // which page gets the call.
                if (isCurrent) {
                    val currentFragment =
                        fragments[vp_content.currentItem] as CommonComicsListFragment
                    vp_content.postDelayed({
                        currentFragment.updateKeywords(key)
                    }, 500)
                }
                fragments.forEach {
                    (it as CommonComicsListFragment).setKeyword(key)
                }
            }
            "post" -> {
                if (isCurrent) {
                    val currentFragment =
                        fragments[vp_content.currentItem] as NewPostListFragment
                    vp_content.postDelayed({
                        currentFragment.updateKeywords(key)
                    }, 500)
                }
                fragments.forEach {
                    (it as NewPostListFragment).setKeyword(key)
                }
            }
            "novel" -> {
                if (isCurrent) {
                    val currentFragment =
                        fragments[vp_content.currentItem] as CommonNovelListFragment
                    vp_content.postDelayed({
                        currentFragment.updateKeywords(key)
                    }, 500)
                }
                fragments.forEach {
                    (it as CommonNovelListFragment).setKeyword(key)
                }
            }
            "douyin", "normal", "cartoon" -> {
                // For video pages the calls are the other way round: the delayed call is
                // setKeywords and the loop calls updateKeywords, each passing isInput along.
                if (isCurrent) {
                    val currentFragment =
                        fragments[vp_content.currentItem] as VideoFragment
                    vp_content.postDelayed({
                        currentFragment.setKeywords(key, isInput)
                    }, 500)
                }
                fragments.forEach {
                    (it as VideoFragment).updateKeywords(key, isInput)
                }
            }
        }


    }

    /**
     * Index into orderList of the selected order. initFragment reads it for post params,
     * onPageSelected and initViews read it for setOrder, and SpinnerOrderAdapter reads it to
     * highlight a row.
     */
    var choosePos = 0;


    /**
     * One popup serves every showPopup call; only its content view is replaced each time.
     */
    private val popupWindow by lazy {
        BasePopupWindow(activity)
    }
    private val spinnerAdapter by lazy {
        // A click stores the position first, then updates the label, closes the popup and sends
        // the order only to the visible page; other pages get it from onPageSelected when shown.
        // getOrNull gives null for an index outside the list, and then no call is made.
        SpinnerOrderAdapter(this).apply {
            // 选中排序后更新标签并刷新当前帖子列表
            setOnItemClickListener { adapter, _, position ->
                choosePos = position
                val item = adapter.data[position] as OrderItem
                tv_kind.text = item.name
                popupWindow.dismiss()
                val fragment = fragments.getOrNull(vp_content.currentItem) as NewPostListFragment?
                fragment?.setOrder(item.order)
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun showPopup() {
        // A fresh content view is inflated on each call, and the shared adapter is attached to it;
        // setNewData with a copy of orderList rebinds every row so the highlight matches the
        // current choosePos.
        var popView = LayoutInflater.from(activity).inflate(R.layout.item_pop_new, null, false)
        val mRvSpinner = popView.findViewById<RecyclerView>(R.id.rv_spinner)
        spinnerAdapter.setNewData(orderList.toMutableList())
        mRvSpinner.adapter = spinnerAdapter
        // The up arrow shows while the popup is open, and the dismiss listener below restores the
        // down arrow, so the icon follows the popup state on every close path.
        tv_kind.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0)
        popupWindow.contentView = popView
        popupWindow.setOnDismissListener {
            tv_kind.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_down_white,
                0
            )
        }
        // Places the popup 47 dp left of tv_kind's left edge and 5 dp below it.
        val popWidth = DimenUtils.dp2px(47F)
        popupWindow.showAsDropDown(tv_kind, -popWidth, DimenUtils.dp2px(5F))
    }

    override fun getLayout(): Int {
        return R.layout.frag_search_result
    }

    override fun initViews() {
        tabLayout.visibility = View.VISIBLE
        titleList.forEach {
            tabLayout.addView(createTab(it))
        }
        // The pager gets the same fragments list plus titleList, so pager positions and fragments
        // indices stay the same.
        vp_content.adapter =
            CommonFragmentAdapter(childFragmentManager, fragments, titleList)
        // A limit equal to the page count keeps every page attached, not only the neighbours of
        // the visible one.
        vp_content.offscreenPageLimit = titleList.size
        // Links the tab layout to the pager so that selecting a tab and changing the page follow
        // each other.
        ViewPager1Delegate.install(vp_content, tabLayout)

        vp_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                //do nothing
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                //do nothing
            }

            // A page gets the current order when it becomes visible. For example, picking "种子"
            // (index 2) on page 0 and then swiping to page 1 calls setOrder("file") on page 1.
            override fun onPageSelected(position: Int) {
                val page = fragments[position]
                if (page is NewPostListFragment) {
                    page.setOrder(orderList[choosePos].order)
                }
            }
        })

        // onPageSelected does not fire for the starting page, so the first page gets the order
        // here. With no pages (no matching tab code or no sorts) there is none.
        val firstPage = fragments.firstOrNull()
        if (firstPage is NewPostListFragment) {
            firstPage.setOrder(orderList[choosePos].order)
        }
        // Setting currentItem on an empty pager is skipped.
        if (titleList.isNotEmpty()) {
            vp_content.currentItem = 0
        }
        // The order drop-down is shown only for the post tab, the one whose pages are
        // NewPostListFragment and take setOrder.
        if (mTabBean?.code == "post") {
            tv_kind.visibility = View.VISIBLE
            tv_kind.clickWithTrigger {
                showPopup()
            }
        } else {
            tv_kind.visibility = View.GONE
        }

    }
}
