/*
 * Builds a tabbed home page from a MainMenusBean passed in the arguments. Each menu entry becomes
 * a tab label and a child list fragment, whose type depends on the bean's code. The entry's JSON
 * filter is flattened into a string map of parameters. initViews drives everything: initFragment
 * fills fragmentList in menu order, so tab index, pager page and list index line up. For the
 * post_normal code an order dropdown is shown. Its selected index, choosePos, is read by
 * OrderSpinnerAdapter for highlighting and pushed to the visible NewPostListFragment on each pick
 * and page change.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.angcyo.tablayout.delegate.ViewPager1Delegate
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.OrderItem
import com.solrifen.media.fiveonehl.bean.response.home.HomeTabTopBean
import com.solrifen.media.fiveonehl.bean.response.system.MainMenusBean
import com.solrifen.media.fiveonehl.core.MyThemeFragment
import com.solrifen.media.fiveonehl.ui.search.child.CommonComicsListFragment
import com.solrifen.media.fiveonehl.ui.search.child.CommonNovelListFragment
import com.solrifen.media.fiveonehl.ui.search.child.NewPostListFragment
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.solrifen.media.fiveonehl.view.BasePopupWindow
import com.solrifen.media.fiveonehl.view.CommonFragmentAdapter
import kotlinx.android.synthetic.main.frag_search_result.*
import org.json.JSONObject
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

/**
 * 影视主页 上面首页
 */
class UpHomeFragment : MyThemeFragment<Any>() {
    /**
     * Read lazily, once, from the arguments. It is null if the fragment was built without
     * newInstance, in which case initViews sets nothing up.
     */
    private val mTabBean by lazy {
        arguments?.getSerializable(KEY_TAB) as MainMenusBean?
    }
    companion object {
        private const val KEY_TAB = "tab_bean"
        /**
         * The bean is stored in the arguments Bundle under KEY_TAB, so it must be Serializable and
         * survives fragment recreation.
         */
        fun newInstance(tabBean: MainMenusBean) =
            UpHomeFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_TAB, tabBean)
                }
            }
    }

    private fun createTab(content: String): View {
        // Wrapping the activity in a themed context lets a plain code-built text view pick up the
        // headTabStyle attributes.
        val textView: TextView =
            AppCompatTextView(
                ContextThemeWrapper(
                    requireActivity(),
                    R.style.headTabStyle
                )
            )
        textView.text = content
        textView.gravity = Gravity.CENTER
        return textView
    }

    /**
     * Replaced wholesale in initViews. Its indexes must match pager pages, because the dropdown
     * click and the page listener look fragments up by pager position.
     */
    var fragmentList= arrayListOf<Fragment>()

    /**
     * Index into orderList, also read by OrderSpinnerAdapter for highlighting. It must stay
     * between 0 and 3, or every orderList[choosePos] lookup throws.
     */
    var choosePos = 0
    private val orderList: List<OrderItem> = listOf(
        OrderItem("全部", ""),
        OrderItem("吃瓜", "normal"),
        OrderItem("种子", "file"),
        OrderItem("色图", "image")
    )
    /**
     * Returns one fragment per menu entry, in menu order. It returns an empty list when the code
     * is null or not one of the six handled values. Each branch turns the entry's filter JSON
     * object into string pairs, for example {"tag":"7"} gives tag to "7". Malformed JSON is only
     * logged, which leaves the map with whatever keys were read before the error, possibly none.
     */
    private fun initFragment(menus: List<HomeTabTopBean.Menus>): ArrayList<Fragment> {
        val list= arrayListOf<Fragment>()
        when (mTabBean?.code) {
            // 短视频
            "movie_douyin" -> {
                for (item in menus) {
                    val filter=item.filter
                    val keyValues=HashMap<String,String>()
                    if (filter.isNullOrEmpty().not()){
                        try{
                            val obj=JSONObject(filter)
                            val itr=obj.keys()
                            while (itr.hasNext()){
                                val key=itr.next()
                                val value=obj.getString(key)
                                keyValues[key]=value
                            }

                        }catch (e:Exception){
                            e.printStackTrace()
                        }

                    }
                    // Three-column grid. The movie_normal branch below uses two columns.
                    list.add(VideoFragment.newInstance(keyValues, layoutType = VideoFragment.TYPE_UP_HOME, gridCount = 3))
                }
            }
            "comics_normal" -> {
                for (item in menus) {
                    val filter=item.filter
                    val keyValues=HashMap<String,String>()
                    if (filter.isNullOrEmpty().not()){
                        try{
                            val obj=JSONObject(filter)
                            val itr=obj.keys()
                            while (itr.hasNext()){
                                val key=itr.next()
                                val value=obj.getString(key)
                                keyValues[key]=value
                            }

                        }catch (e:Exception){
                            e.printStackTrace()
                        }

                    }
                    list.add(CommonComicsListFragment.newInstance(keyValues, type = "list"))
                }
            }
            // 电影
            "movie_normal" -> {
                for (item in menus) {
                    val filter=item.filter
                    val keyValues=HashMap<String,String>()
                    if (filter.isNullOrEmpty().not()){
                        try{
                            val obj=JSONObject(filter)
                            val itr=obj.keys()
                            while (itr.hasNext()){
                                val key=itr.next()
                                val value=obj.getString(key)
                                keyValues[key]=value
                            }

                        }catch (e:Exception){
                            e.printStackTrace()
                        }

                    }
                    list.add(VideoFragment.newInstance(keyValues, layoutType = VideoFragment.TYPE_UP_HOME, gridCount = 2))
                }
            }

            "movie_cartoon" -> {
                for (item in menus) {
                    val filter=item.filter
                    val keyValues=HashMap<String,String>()
                    if (filter.isNullOrEmpty().not()){
                        try{
                            val obj=JSONObject(filter)
                            val itr=obj.keys()
                            while (itr.hasNext()){
                                val key=itr.next()
                                val value=obj.getString(key)
                                keyValues[key]=value
                            }

                        }catch (e:Exception){
                            e.printStackTrace()
                        }

                    }
                    list.add(VideoFragment.newInstance(keyValues, layoutType = VideoFragment.TYPE_UP_HOME, gridCount = 3))
                }
            }
            // 帖子样式
            "post_normal" -> {
                for (item in menus) {
                    val filter=item.filter
                    val keyValues=HashMap<String,String>()
                    if (filter.isNullOrEmpty().not()){
                        try{
                            val obj=JSONObject(filter)
                            val itr=obj.keys()
                            while (itr.hasNext()){
                                val key=itr.next()
                                val value=obj.getString(key)
                                keyValues[key]=value
                            }

                        }catch (e:Exception){
                            e.printStackTrace()
                        }

                    }
                    //附带上发帖排序
                    keyValues["position"] = orderList[choosePos].order
                    list.add(NewPostListFragment.newInstance(keyValues, 5))
                }
            }
            // 小说样式
            "novel_normal" -> {
                for (item in menus) {
                    val filter=item.filter
                    val keyValues=HashMap<String,String>()
                    if (filter.isNullOrEmpty().not()){
                        try{
                            val obj=JSONObject(filter)
                            val itr=obj.keys()
                            while (itr.hasNext()){
                                val key=itr.next()
                                val value=obj.getString(key)
                                keyValues[key]=value
                            }

                        }catch (e:Exception){
                            e.printStackTrace()
                        }

                    }
                    list.add(CommonNovelListFragment.newInstance(keyValues, type = "list"))
                }
            }
        }
        return list
    }


    override fun getLayout(): Int {
        return R.layout.frag_search_result
    }

    /**
     * 筛选
     */
    private val popupWindow by lazy { BasePopupWindow(activity) }

    /**
     * Clicks come only from the popup, and the popup is reachable only for post_normal, where
     * every page is a NewPostListFragment. That keeps the hard cast on the current item valid.
     * choosePos is updated before anything else, so the next popup opening highlights the new
     * choice.
     */
    private val spinnerAdapter by lazy {
        OrderSpinnerAdapter(this@UpHomeFragment).also {
            it.setOnItemClickListener { adapter, _, position ->
                choosePos = position
                val orderItem = adapter.data[position] as OrderItem
                tv_kind.text = orderItem.name
                popupWindow.dismiss()
                //重新加载数据
                val fragment = fragmentList[vp_content.currentItem] as NewPostListFragment
                fragment.setOrder(orderItem.order)
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun showPopup() {
        val inflater = LayoutInflater.from(activity)
        val contentView = inflater.inflate(R.layout.item_pop_new, null, false)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.rv_spinner)
        // Resetting the data on every opening rebinds all rows, so the highlight follows the
        // latest choosePos.
        spinnerAdapter.setNewData(orderList.toMutableList())
        recyclerView.adapter = spinnerAdapter
        // The arrow points up while the popup is open. The dismiss listener restores the down
        // arrow, both after an item pick and after an outside tap.
        tv_kind.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0)
        popupWindow.contentView = contentView
        popupWindow.setOnDismissListener {
            tv_kind.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_white, 0)
        }
        //显示在筛选的View下面并稍微有点偏移
        val offsetX = -DimenUtils.dp2px(47f)
        val offsetY = DimenUtils.dp2px(5f)
        popupWindow.showAsDropDown(tv_kind, offsetX, offsetY)
    }

    override fun initViews() {
        // The whole setup is skipped when no bean was passed, leaving the pager without an
        // adapter.
        mTabBean?.run {
            val tabs : List<String> = menus.map { it.name }
            fragmentList = initFragment(menus)
            tabLayout.visibility=View.VISIBLE
            tabs.forEach { tagString ->
                tabLayout.addView(createTab(tagString))
            }
            vp_content.adapter=CommonFragmentAdapter(childFragmentManager,fragmentList,tabs)
            // Keeps every page alive, so each list keeps its loaded content when the user switches
            // tabs.
            vp_content.offscreenPageLimit = tabs.size

            ViewPager1Delegate.install(vp_content, tabLayout)

            vp_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                // Pushes the current order to the newly shown page, so one choice applies across
                // all post tabs. Pages of other fragment types are skipped by the safe cast.
                override fun onPageSelected(position: Int) {
                    val fragment = fragmentList[position] as? NewPostListFragment
                    fragment?.setOrder(orderList[choosePos].order)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            (fragmentList.firstOrNull() as? NewPostListFragment)?.setOrder(orderList[choosePos].order)
            // The first page already received the current order directly on the preceding line
            // instead of through the page listener. This guard avoids selecting an item in an
            // empty pager.
            if (tabs.isNotEmpty()) {
                vp_content.setCurrentItem(0)
            }
            //是否显示筛选
            if (mTabBean?.code == "post_normal") {
                tv_kind.visibility = View.VISIBLE
                tv_kind.clickWithTrigger { showPopup() }
            } else {
                tv_kind.visibility = View.GONE
            }
        }
    }


}
