/*
 * Shows one home tab as a paged list of content blocks. Each row holds a title, a "more" link, a
 * video grid and an optional ad strip. request builds the query from the fragment arguments and
 * from mutable filters (order, tags and selected user), then passes the returned blocks to the
 * base list through didRequestComplete. It adds a banner header once, when a response carries
 * banners. The update methods change those filters and call reset so the list reloads, and each
 * row's change button fetches the next page of that block's videos and redraws only that row.
 */
package com.solrifen.media.fiveonehl.ui.index.home

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.HomeBlockBean
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean
import com.solrifen.media.fiveonehl.bean.response.home.AdBean
import com.solrifen.media.fiveonehl.bean.response.home.HomeTabBeanNew
import com.solrifen.media.fiveonehl.bean.response.system.MainMenusBean
import com.solrifen.media.fiveonehl.core.BaseListFragment
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import com.solrifen.media.fiveonehl.ui.search.ModuleTagDetailActivity
import com.solrifen.media.fiveonehl.view.GravitySnapHelper
import com.solrifen.media.fiveonehl.view.RecyclerViewAtViewPager2
import com.solrifen.media.fiveonehl.view.decoration.SpaceViewItemLine
import com.qunidayede.supportlibrary.utils.GridItemDecoration
import app.tools.DeepLinkRouter
import kotlinx.coroutines.Job
import org.json.JSONObject
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.solrifen.media.fiveonehl.net.ApiClient

class HomeListFragmentNew : BaseListFragment<HomeBlockBean>() {

    companion object {

        /**
         * Argument keys: newInstance writes them and the lazy properties read them back, so each
         * pair must use the same key.
         */
        private const val KEY_TAB = "tab_bean"
        private const val KEY_IS_FOLLOW = "is_follow"
        private const val KEY_API = "key_api"
        private const val KEY_TAB_POS = "tab_position"
        private const val KEY_INDEX = "index"

        /**
         * Packs the arguments into a Bundle so they survive fragment recreation. isFollow turns on
         * user filtering and the follow empty message, and tabBean supplies the code and the
         * small-square ads.
         */
        fun newInstance(
            tabBean: MainMenusBean?,
            position: String?,
            isFollow: Boolean = false,
            api: String? = null,
            index: Int = -1
        ) = HomeListFragmentNew().apply {
            arguments = Bundle().apply {
                putBoolean(KEY_IS_FOLLOW, isFollow)//是否关注列表
                putString(KEY_API, api)
                putSerializable(KEY_TAB, tabBean)//要加载的类型
                putString(KEY_TAB_POS, position)
                putInt(KEY_INDEX, index)
            }
        }
    }

    //是否是关注的列表
    private val mIsFollow: Boolean by lazy { arguments?.getBoolean(KEY_IS_FOLLOW, false) ?: false }
    /**
     * Read once from the arguments. It is null when the fragment was built without a tab, and then
     * request skips code, position and paging.
     */
    private val mTabBean: MainMenusBean? by lazy {
        arguments?.getSerializable(
            KEY_TAB
        ) as MainMenusBean?
    }
    private val mPosition: String? by lazy {
        arguments?.getString(KEY_TAB_POS)
    }
    /**
     * Gates updateTags, so tag filtering only applies on a tab whose bean reports personal
     * customization.
     */
    private val mIsPersonalCustomize: Boolean by lazy { mTabBean?.isPersonalCustomize() ?: false }

    /**
     * "-1" means no user is selected; request only adds user_id when the value differs from it.
     */
    private var mSelectedUserId = "-1"

    override fun getItemLayoutId() = R.layout.block_body

    override fun registerItemChildEvent() {
        // Only each row's change button forwards clicks to onItemChildClick.
        registerItemChildClick(R.id.ll_bottommodule_change)
    }

    override fun getEmptyTips() = if (mIsFollow) "一个关注都没有" else "什么都没有"

    /**
     * Rows are separated by a 15 dp horizontal gap only, with no vertical span, a transparent
     * color and the first, last and vertical lines all turned off.
     */
    override fun getItemDecoration() = GridItemDecoration.Builder(context)
        .run {
            setColorResource(R.color.transparent)
            horizontalSpan = DimenUtils.dp2px(15f)
            verticalSpan = DimenUtils.dp2px(0f)
            showFirstLine = false
            showLastLine = false
            showVerticalLine = false
            GridItemDecoration(this)
        }


    override fun request(): Job {
        val map = HashMap<String, String>()

        // Without a tab bean the request carries only the chosen order, tags and user; with one,
        // pages are always fetched six blocks at a time.
        if (mTabBean != null) {
            mPosition?.let { map["position"] = it }
            map["code"] = mTabBean!!.code
            map["page"] = getCurrentPage().toString()
            map["page_size"] = "6"
        }
        // The entries are added after the tab fields, so a same-named key in mParams replaces the
        // tab value.
        map.putAll(mParams)
        if (mSelectedUserId != "-1") map["user_id"] = mSelectedUserId
        return ApiClient.request("movie/home", HomeTabBeanNew::class.java, map) {
            // The header is built from the first response that has banners; later responses skip
            // this while a header is present.
            if (!it?.banner.isNullOrEmpty() && !adapter.hasHeaderLayout()) {
                val headView = createHeaderView(it!!.banner)
                adapter.addHeaderView(headView)
            }
            this.didRequestComplete(it?.block)
        }
    }

    /**
     * Holds order_by and tag_id; the entries stay in place across resets until they are
     * overwritten.
     */
    private val mParams: HashMap<String, String> by lazy { HashMap<String, String>() }

    fun updateOrderBy(orderBy: String?) {
        // A null value becomes an empty string rather than removing the key, so order_by is still
        // sent, but blank.
        mParams["order_by"] = orderBy ?: ""
        reset()
    }

    /**
     * 根据id 更新用户
     */
    fun updateUserId(userId: String?) {
        if (mIsFollow) {
            // A null id restores the "-1" marker, which drops user_id from the next request.
            mSelectedUserId = userId ?: "-1"
            reset()
        }
    }

    /**
     * 根据标签更新列表
     */
    fun updateTags(tagIds: String?) {
        if (mIsPersonalCustomize) {
            mParams["tag_id"] = tagIds ?: ""
            reset()
        }
    }

    /**
     * One banner adapter lives as long as the fragment, so it can be a lifecycle observer and be
     * reused by every header built.
     */
    private val mAdAdapter = MyAdAdapter()
    private fun createHeaderView(banner: ArrayList<AdBean>?): View {
        // Inflated without a parent; the view is attached only when request adds it as the adapter
        // header.
        val headView = layoutInflater.inflate(R.layout.block_head, null, false)

        val rv = headView.findViewById<RecyclerViewAtViewPager2>(R.id.banner2)
        if (banner.isNullOrEmpty()) {
            rv.visibility = View.GONE
        } else {
            rv.visibility = View.VISIBLE
            // These guards stop repeated setup of the same view from stacking decorations or
            // attaching a second snap helper. A SnapHelper installs itself as the fling listener,
            // so a non-null listener means one is already attached.
            if (rv.itemDecorationCount == 0) {
                rv.addItemDecoration(SpaceViewItemLine(DimenUtils.dp2px(6f)).apply {
                    setPaddingEdgeSide(false)
                    setPaddingStart(false)
                })
            }
            if (rv.onFlingListener == null) {
                GravitySnapHelper(Gravity.START).attachToRecyclerView(rv)
            }
            mAdAdapter.setNewData(banner)
            rv.adapter = mAdAdapter
        }
        // The small-ad strip is set up whether or not banners exist.
        handleHorizontalAd(headView)
        return headView
    }


    /**
     * 首页小广告
     */
    private fun handleHorizontalAd(root: View) {
        val rc = root.findViewById<RecyclerViewAtViewPager2>(R.id.rv_ads)
        // Visibility depends on the tab bean's ads, not on the response, so every header this
        // fragment builds shows the same strip.
        var isNotEmpty = mTabBean?.small_square_ads?.isNotEmpty() == true
        if (isNotEmpty) {
            rc.visibility = View.VISIBLE
        } else {
            rc.visibility = View.GONE
        }



        if (isNotEmpty) {
            mTabBean?.small_square_ads?.let { list ->
                val layoutManager = if (list.size < 6) {
                    GridLayoutManager(rc.context, list.size)
                } else {
                    LinearLayoutManager(rc.context, RecyclerView.HORIZONTAL, false)
                }
                rc.layoutManager = layoutManager

                // The item layout follows the same threshold, so grid cells and list items match
                // their layout manager.
                val layoutId = if (list.size < 6) R.layout.item_ic_ad_grid else R.layout.item_ic_ad
                val adAdapter = HorizontalAdAdapter(layoutId)
                adAdapter.setOnItemClickListener { adapter, view, position ->
                    val ad = adapter.getItem(position) as AdBean
                    ad?.let {
                        DeepLinkRouter.openAd(rc.context, it)
                    }
                }
                rc.adapter = adAdapter
                adAdapter.setNewData(list)
            }
        }
    }

    /** A new adapter on each read, so every row keeps its own ads. */
    private val blockAdAdapter: BlockAdAdapter get() = run {
        BlockAdAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val bean = adapter.getItem(position) as AdBean
                DeepLinkRouter.openAd(requireContext(), bean)
            }
        }
    }

    override fun bindItem(helper: BaseViewHolder, item: HomeBlockBean) {
        // The "more" link is hidden when sub_name is null or empty, so the fallback to the block
        // name never shows.
        helper.setText(R.id.tv_title_module, item.name)
        helper.setText(R.id.itv_header_more, item.sub_name ?: item.name)
        helper.setGone(R.id.itv_header_more, item.sub_name.isNullOrEmpty())
        // Logs a more_page behaviour and opens the block's tag detail page, passing the position
        // found in the block's filter JSON.
        helper.getView<TextView>(R.id.itv_header_more).clickWithTrigger {
            MineViewModel.userBehave("more_page")
            ModuleTagDetailActivity.start(requireContext(), item.id, run {
                val filterMap =
                    HashMap<String, String>()
                if (!item.filter.isNullOrEmpty()) {
                    // Every filter key is copied as a string, but only position is read. For
                    // example, {"position":"top"} yields "top", while {} or malformed JSON yields
                    // "normal".
                    try {
                        val jsonObject =
                            JSONObject(item.filter)

                        val keys = jsonObject.keys()
                        while (keys.hasNext()) {
                            val name = keys.next()
                            val value = jsonObject.getString(name)
                            filterMap[name] = value
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                filterMap["position"] ?: "normal"
            })
        }

        helper.getView<BlockItemView>(R.id.rv_videos).setBlock(item)
        // The change button is hidden for block styles 5 and 6.
        helper.setGone(R.id.ll_bottommodule_change, item.style == 5 || item.style == 6)

        // A fresh BlockAdAdapter per bind shows four ads per row, so recycled rows never share ad
        // data.
        helper.setGone(R.id.ad_con, item.ads.isNullOrEmpty())
        if (item.ads.isNotEmpty()) {
            val rc = helper.getView<RecyclerView>(R.id.rv_ad)
            rc.adapter = blockAdAdapter.apply { setNewData(item.ads) }
            rc.layoutManager = GridLayoutManager(rc.context, 4)
        }
    }


    /**
     * Starts the spinner, then queries search with the block's filter keys, its nextPage, its
     * page_size and is_change=1. The list goes to success, and the caller must stop the animation.
     */
    private fun changeVideo(v: View, item: HomeBlockBean, success: (List<VideoItemBean>?) -> Unit) {
        startChangeLoadMoreAni(v)
        var map = HashMap<String, String>()
        if (item.filter.isNullOrEmpty() == false) {
            try {
                var jsonObject =
                    JSONObject(item.filter)

                var keys = jsonObject.keys()
                while (keys.hasNext()) {
                    var name = keys.next()
                    var value = jsonObject.getString(name)
                    map.put(name, value)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The paging keys are set after the filter keys, so they override any page or page_size
        // the filter carries.
        map["page"] = (item.nextPage).toString()
        map["is_change"] = "1"
        map["page_size"] = item.page_size.toString()
        ApiClient.requestList(
            "movie/search",
            VideoItemBean::class.java,
            map, success
        )
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<HomeBlockBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        val item = adapter.getItem(position)
        // A non-empty page replaces the block's videos and advances nextPage. A null or empty page
        // beyond the first resets nextPage to 1 and repeats the click 500 ms later. For example,
        // an empty page 3 wraps to page 1, while an empty page 1 stops without looping.
        changeVideo(view, item) {
            stopChangeLoadMoreAni(view)
            if (it?.isNotEmpty() == true) {
                item.items.clear()
                item.items.addAll(it)
                item.nextPage++
            } else {
                try {
                    //没数据了或者没下一页了
                    if (item.nextPage != 1) {
                        item.nextPage = 1
                        view.postDelayed({
                            view.callOnClick()
                        }, 500)
                    }
                } catch (ex: Exception) {


                }
            }
            // getViewByPosition counts the header, so the index shifts by one when a header
            // exists. For example, item 0 sits at position 1. A row scrolled off screen has no
            // view; it shows the new videos when it is bound again.
            val rowPosition = position + (if (adapter.hasHeaderLayout()) 1 else 0)
            val viewAtPosition = adapter.getViewByPosition(rowPosition, R.id.rv_videos)
            val itemView =
                viewAtPosition as? BlockItemView
            itemView?.setBlock(item)
        }
    }

    /**
     * Spins the ivFrontChange icon inside the clicked button until stopChangeLoadMoreAni clears
     * it.
     */
    private fun startChangeLoadMoreAni(v: View) {
        val rotate =
            AnimationUtils.loadAnimation(context, R.anim.rotate)
        v.findViewById<ImageView>(R.id.ivFrontChange).startAnimation(rotate)
    }


    private fun stopChangeLoadMoreAni(v: View) {
        v.findViewById<ImageView>(R.id.ivFrontChange).clearAnimation()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and removed in onDestroyView, so the banner adapter observes only while
        // the view exists.
        lifecycle.addObserver(mAdAdapter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        lifecycle.removeObserver(mAdAdapter)
    }
}
