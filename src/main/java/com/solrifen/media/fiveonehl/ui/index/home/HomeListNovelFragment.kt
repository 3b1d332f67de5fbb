/*
 * Shows one novel channel tab as a list of rows, one per content block. The rows come from a
 * "novel/home" request that sends the tab's code and the current page. The first row also acts as
 * a header: it holds the top banner through the shared mAdAdapter, the tab's small square ads and
 * the config notice marquee. Every row binds its own inner RecyclerView of novel items, a "more"
 * link and a "change" button. The change button pages through that block via "novel/search" and
 * then asks the outer adapter to rebind just that row. mAdAdapter observes the fragment lifecycle
 * only between onViewCreated and onDestroyView.
 */
package com.solrifen.media.fiveonehl.ui.index.home

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.response.home.AdBean
import com.solrifen.media.fiveonehl.bean.response.home.HomeTabBean
import com.solrifen.media.fiveonehl.bean.response.novel.HomeTabNovelBean
import com.solrifen.media.fiveonehl.bean.response.novel.NovelItemsBean
import com.solrifen.media.fiveonehl.bean.response.system.MainMenusBean
import com.solrifen.media.fiveonehl.core.BaseMutiListFragment
import com.solrifen.media.fiveonehl.ui.comics.ComicsDetailActivity
import com.solrifen.media.fiveonehl.ui.novel.NovelDetailActivity
import com.solrifen.media.fiveonehl.ui.search.ModuleTagDetailActivity
import com.solrifen.media.fiveonehl.view.GravitySnapHelper
import com.solrifen.media.fiveonehl.view.RecyclerViewAtViewPager2
import com.solrifen.media.fiveonehl.view.decoration.SpaceViewItemLine
import com.qunidayede.supportlibrary.utils.GridItemDecoration
import com.qunidayede.supportlibrary.widget.MarqueeTextView
import app.tools.DeepLinkRouter
import org.json.JSONObject
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.solrifen.media.fiveonehl.net.ApiClient

/**
 *    desc   : 小说 - 频道页
 */
class HomeListNovelFragment : BaseMutiListFragment<HomeTabNovelBean>() {

    /**
     * Chooses the follow-tab wording when the fragment was created with isFollow = true, and the
     * generic wording otherwise.
     */
    override fun getEmptyTips(): String {
        return if(mIsFollow) "一个关注都没有" else "什么都没有"
    }

    private val mInto by lazy { arguments?.getString("into") }
    /**
     * Falls back to false when no arguments bundle was set, so the value is never null.
     */
    private val mIsFollow by lazy { arguments?.getBoolean(KEY_IS_FOLLOW, false) ?: false }
    /**
     * Null when newInstance got a null tab. In that case the home request carries no code or page,
     * and no small square ads are shown.
     */
    private val mTabBean by lazy { arguments?.getSerializable(KEY_TAB) as MainMenusBean? }
    private val mIsPersonalCustomize by lazy { mTabBean?.isPersonalCustomize() ?: false }
    private val mParams by lazy { HashMap<String, String>() }
    /**
     * One instance is shared by the header banner of every bind, so new banner data replaces the
     * old data instead of building a new adapter.
     */
    private val mAdAdapter = MyAdAdapter()


    /** A new adapter on each read, so every row keeps its own ads. */
    private val blockAdAdapter: BaseQuickAdapter<AdBean, BaseViewHolder> get() = run {
        // Uses item.content as the image URL and rounds it with 15dp corners; item.name goes under
        // it.
        object : BaseQuickAdapter<AdBean, BaseViewHolder>(R.layout.item_ad_relate, null) {
            override fun convert(helper: BaseViewHolder, item: AdBean) {
                helper.setText(R.id.txt_name , item.name)
                val imgIcon = helper.getView<ImageView>(R.id.img_icon)
                Glide.with(context).load(item.content).transform(RoundedCorners(DimenUtils.dp2px(15))).into(imgIcon)
            }
        }.apply {
            // Opens the ad's link through DeepLinkRouter with the fragment's context;
            // requireContext throws if the fragment is detached when the click lands.
            setOnItemClickListener { adapter, view, position ->
                val data = adapter.getItem(position) as AdBean
                DeepLinkRouter.openUrl(requireContext(),data.link)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Balances the addObserver in onViewCreated, so each created view registers the banner
        // adapter once and releases it when the view goes away.
        lifecycle.removeObserver(mAdAdapter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered after super so the banner adapter follows this fragment's lifecycle while the
        // view exists.
        lifecycle.addObserver(mAdAdapter)
    }

    /**
     * Posts to "novel/home". The page value comes from currentPage kept by the base list fragment,
     * so paging is driven by the base class.
     */
    override fun request() = ApiClient.request(
        "novel/home",
        HomeTabNovelBean::class.java,
        HashMap<String, String>().apply {
            mTabBean?.let {
                put("code", it.code)
                put("page", currentPage.toString())
            }
        },
        { result ->
            val rows = arrayListOf<HomeTabNovelBean>()
            // A null result skips the whole block, and an empty row list is still reported below
            // so the base class can end loading or show the empty tip.
            result?.let { data->
                data.block.forEach {
                    // Each block becomes its own row bean that wraps just that block. Row handlers
                    // can then read block[0] for id, filter and page_size without searching.
                    val tabNovelBean = HomeTabNovelBean().apply {
                        id = it.id
                        name = it.name
                        filter = it.filter
                        style = it.style.toInt()
                        ico = it.ico
                        items = it.items
                        ads = it.ads
                        page_size = it.page_size
                        block = arrayListOf(it)
                    }
                    rows.add(tabNovelBean)
                }
                // The page banner is attached only to the first row, and only when it is non-empty
                // and at least one block came back. For example, 3 blocks and 2 banners give
                // rows[0].banner with 2 entries; 0 blocks and 2 banners show no banner.
                if(data.banner != null && data.banner!!.size > 0 && rows.size > 0) {
                    rows[0].banner = data.banner
                }
            }

            // Called on every successful callback, even with an empty list, so the base class
            // always gets a completion for this page.
            didRequestComplete(rows)
        }
    )

    override fun bindItem(helper:BaseViewHolder, item: HomeTabNovelBean) {
        // Position 0 hosts the header views. Other positions explicitly hide them, because holders
        // are recycled and could keep header views visible.
        if (helper.adapterPosition == 0) {
            //处理广告位布局
            handleHorizontalAd(helper)
            helper.getView<MarqueeTextView>(R.id.tv_user_new_tips_video).visibility = View.GONE
            val bannerParent = helper.getView<ViewGroup>(R.id.banner_view)
            // The banner_view container is always hidden; only banner2 carries the banner here.
            initBannerGone(bannerParent)
            if (item.banner != null) {
                val ads = item.banner
                helper.getView<RecyclerViewAtViewPager2>(R.id.banner2).run {
                    if (ads == null || ads.isEmpty()) {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                        // Checked so repeated binds of the same holder do not stack extra spacing
                        // decorations.
                        if (itemDecorationCount == 0) {
                            addItemDecoration(SpaceViewItemLine(DimenUtils.dp2px(6f)).apply {
                                setPaddingEdgeSide(false)
                                setPaddingStart(false)
                            })
                        }
                        // A RecyclerView keeps a single fling listener, so a non-null one means a
                        // snap helper is already attached and must not be attached again.
                        if (onFlingListener == null) {
                            GravitySnapHelper(Gravity.START).attachToRecyclerView(this)
                        }
                        // The shared adapter gets the latest banner list before it is assigned, so
                        // the view shows this bind's ads.
                        mAdAdapter.setNewData(ads)
                        this.adapter = mAdAdapter
                    }
                }
            }

            helper.getView<MarqueeTextView>(R.id.tv_user_new_tips_video).visibility = View.GONE
            // The marquee is first hidden and is shown and started only when the app config
            // carries a movie_notice.
            if(MyApp.getConfig().movie_notice != null) {
                helper.getView<MarqueeTextView>(R.id.tv_user_new_tips_video).visibility = View.VISIBLE
                helper.getView<MarqueeTextView>(R.id.tv_user_new_tips_video).text = MyApp.getConfig().movie_notice.content
                helper.getView<MarqueeTextView>(R.id.tv_user_new_tips_video).startScroll()
            }
        } else {
            helper.getView<MarqueeTextView>(R.id.tv_user_new_tips_video).visibility = View.GONE
            helper.getView<RecyclerView>(R.id.rv_list_function).visibility = View.GONE
            val bannerParent = helper.getView<ViewGroup>(R.id.banner_view)
            initBannerGone(bannerParent)
            helper.getView<RecyclerViewAtViewPager2>(R.id.banner2).visibility = View.GONE
            helper.getView<RecyclerViewAtViewPager2>(R.id.rv_ads).visibility = View.GONE
        }
        // Item type picks the inner list shape. Type 1 is a horizontal strip (span 0) with its
        // footer hidden, type 2 is a 3-column grid and type 3 is a 2-column grid. Any other type
        // leaves the inner list unbound.
        when (item.itemType) {
            1 -> {
                showNovelList(helper, item, R.layout.item_novel_layout_vertical, 0)
                helper.setGone(R.id.tv_module_footer, true)
            }
            2 -> showNovelList(helper, item, R.layout.item_novel_layout, 3)
            3 -> showNovelList(helper, item, R.layout.item_novel_layout, 2)
        }
    }

    /**
     * Maps item types to row layouts for the base multi-list adapter. Types 2 and 3 share one
     * layout and differ only in the span passed from bindItem.
     */
    override fun getAllItemType(): HashMap<Int, Int> {
        return HashMap<Int, Int>().apply {
            //单列模式
            put(1, R.layout.block_style_module_simple)
            //三列模式
            put(2, R.layout.block_style_module_portrait_grid)

            put(3, R.layout.block_style_module_portrait_grid)

        }
    }

    /**
     * Fills rv_ads with the tab's small square ads. Fewer than 6 ads use a grid with one column
     * per ad, so they all fit in one row: 4 ads give GridLayoutManager(span 4). With 6 or more ads
     * it switches to a horizontal scrolling list with a different item layout.
     */
    private fun handleHorizontalAd(holder: BaseViewHolder) {
        val rv = holder.getView<RecyclerViewAtViewPager2>(R.id.rv_ads)
        val headerLayout = holder.getView<LinearLayout>(R.id.tv_module_title_header)
        (headerLayout.layoutParams as LinearLayout.LayoutParams).apply {
            // setMargins takes pixels, so -5 pulls the header up by 5 px whatever the screen
            // density.
            setMargins(0, -5, 0, 0)
            headerLayout.layoutParams = this
        }
        // False when the tab is null or has no small square ads, and then rv_ads is hidden.
        val isShow = mTabBean?.small_square_ads?.isNotEmpty() == true
        holder.setGone(R.id.rv_ads, !isShow)
        if(isShow){
            mTabBean?.small_square_ads?.let {
                rv.layoutManager = if (it.size < 6) {
                    GridLayoutManager(rv.context, it.size)
                } else {
                    LinearLayoutManager(rv.context, RecyclerView.HORIZONTAL, false)
                }
                val lineItem = SpaceViewItemLine(DimenUtils.dp2px(6f)).apply {
                    setPaddingEdgeSide(false)
                    setPaddingStart(false)
                }
                // The spacing decoration is added only the first time, even though a new one is
                // built on every bind.
                if (rv.itemDecorationCount == 0) {
                    rv.addItemDecoration(lineItem)
                }
                val layout =
                    if (it.size < 6) R.layout.item_ic_ad_grid
                    else R.layout.item_ic_ad
                // A new adapter is built on each bind and replaces the previous one on rv_ads.
                val adapter = object : BaseQuickAdapter<AdBean, BaseViewHolder>(layout, null) {
                    override fun convert(holder: BaseViewHolder, item: AdBean) {
                        val imgIcon = holder.getView<ImageView>(R.id.img_icon)
                        Glide.with(context).load(item.content).transform(RoundedCorners(DimenUtils.dp2px(5))).into(imgIcon)
                        holder.setText(R.id.txt_name, item.name)
                    }
                }
                adapter.setOnItemClickListener { adapter, view, position ->
                    val data = adapter.getItem(position) as AdBean
                    // Hands the whole ad bean to DeepLinkRouter.openAd, unlike the banner and
                    // block ads, which open only their link.
                    DeepLinkRouter.openAd(rv.context, data)
                }
                rv.adapter = adapter
                adapter.setNewData(it)
            }
        }
    }

    private fun initBannerGone(constraintParent: ViewGroup) {
        // Hides only the given container; its children's visibility is untouched.
        constraintParent.visibility = View.GONE
    }

    private fun showAD(outHelper: BaseViewHolder, outItem: HomeTabBean) {
        // Loads the ad image with a placeholder, and makes a click on ll_adParent_new open the ad
        // link through clickWithTrigger.
        val ad = outItem.ad
        outHelper.getView<ImageView>(R.id.iv_img).let {
            Glide.with(this).load(ad?.content).placeholder(R.drawable.ic_place_holder).into(it)
        }
        outHelper.getView<LinearLayout>(R.id.ll_adParent_new).clickWithTrigger(block = {
            DeepLinkRouter.openUrl(requireContext(),ad.link)
        })
    }

    @SuppressLint("SuspiciousIndentation")
    //绑定小说列表
    private fun showNovelList(
        outHelper: BaseViewHolder,
        outItem: HomeTabNovelBean,
        layout: Int,
        span: Int
    ) {
        // Not every row layout contains this divider, so getViewOrNull avoids a lookup failure.
        // When the divider is present, setGone(false) makes it visible.
        if(outHelper.getViewOrNull<View>(R.id.v_listDivider) != null){
            outHelper.setGone(R.id.v_listDivider, false)
        }

        // Shows "更多" when the block has no sub_name.
        outHelper.setText(R.id.itv_header_more,outItem.sub_name ?: "更多")
        //换一换
        outHelper.getView<View>(R.id.ll_bottommodule_change).apply {
            (layoutParams as LinearLayout.LayoutParams).apply {
                // Margins are in pixels and are applied to the existing params before they are set
                // back.
                setMargins(0,5,0,0)
                layoutParams = this
            }
            // layoutPosition is read at click time, so the refresh targets the row's current
            // position even if rows have shifted since binding.
            clickWithTrigger(block = { view->
                onChangeClick(view,outItem, outHelper.layoutPosition)
            })
        }

        outHelper.setText(R.id.tv_title_module,outItem.name ?: "")
        //更多
        outHelper.getView<TextView>(R.id.itv_header_more).clickWithTrigger {
            // block always has exactly one entry, set when the response was split into rows, so
            // index 0 is that row's block.
            ModuleTagDetailActivity.start(requireContext(),outItem.block[0].id,"novel")
        }

        val rvList = outHelper.getView<RecyclerView>(R.id.rv_list)
        //禁止外滑动嵌套 滚动温顺
        rvList.isNestedScrollingEnabled =false
        // Creates and configures the inner adapter only when the list has none yet; later binds of
        // a recycled holder just swap data below.
        setRecyclerView(rvList, outItem, layout, span)

        val data = outItem.items
        val items = data.toMutableList() //新数据
        // The list is a copy of the row's items, so inner adapter changes do not alter
        // outItem.items.
        rvList.tag = items
        // This cast relies on setRecyclerView having installed a BaseQuickAdapter of novel items.
        rvList.adapter.run {
            this as BaseQuickAdapter<NovelItemsBean, BaseViewHolder>
            setNewData(items)
        }
        val adsData = outItem.ads
        // The bottom ad strip is hidden when there are no ads. Otherwise each read of
        // blockAdAdapter returns a new adapter, so rows do not share ad data.
        if(adsData == null || adsData.isEmpty()){
            outHelper.setGone(R.id.ll_adParent_bottom,true)
        }else{
            outHelper.setGone(R.id.ll_adParent_bottom,false)
            outHelper.getView<RecyclerView>(R.id.block_banner).adapter = blockAdAdapter.apply { setNewData(outItem.ads) }
        }
    }

    /**
     * * 换一换
     * @param view View
     * @param outItem HomeTabNovelBean
     * @param layoutPosition Int
     */
    fun onChangeClick(view: View,outItem: HomeTabNovelBean, layoutPosition: Int) {
        // Turns the block's filter JSON into search parameters, copying each top-level key as a
        // string value. For example, {"a":"1"} with nextPage 2 and page_size 6 sends a=1, page=2,
        // page_size=6 and is_change=1. If parsing fails, the error is printed and only the paging
        // fields are sent.
        val params = HashMap<String, String>()
        val filter = outItem.block[0].filter
        if (!filter.isNullOrEmpty()) {
            try {
                val jsonObject = JSONObject(filter)
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next() // 获得key
                    val value = jsonObject.getString(key) // 获得值
                    params[key] = value
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Written after the filter keys, so these values win if the filter has keys with the same
        // names.
        params["page"] = outItem.nextPage.toString()
        params["page_size"] = outItem.block[0].page_size.toString()
        params["is_change"] = "1"
        // A non-empty result replaces the row's items and advances nextPage. notifyItemChanged
        // then rebinds the row, which runs showNovelList again and pushes the new items into the
        // inner adapter.
        ApiClient.requestList("novel/search",
            NovelItemsBean::class.java,
            params,
            { result ->
                if (!result.isNullOrEmpty()) {
                    outItem.items = result as ArrayList<NovelItemsBean>
                    outItem.nextPage++
                    try {
                        adapter.notifyItemChanged(layoutPosition)
                    } catch (e: Exception) {
                    }
                } else {
                    try {
                        // An empty page wraps back to page 1 and retries once. If page 1 is also
                        // empty, nextPage is already 1, so the recursion stops. For example,
                        // nextPage 4 empty → 1 → request page 1.
                        if (outItem.nextPage != 1) {
                            outItem.nextPage = 1

                            onChangeClick(view, outItem, layoutPosition)
                        }
                    } catch (e: Exception) {
                    }
                }
            },
            { }
        )
    }


    private fun setRecyclerView(rvList: RecyclerView, outItem: HomeTabNovelBean, layout: Int, span: Int) {
        // Runs once per inner RecyclerView. Span 0 gives a horizontal linear list; any other span
        // gives a grid with that many columns.
        if (rvList.adapter == null) {
            //列表设置 水平横向滚动
            if (span == 0) {
                rvList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            } else {
                rvList.layoutManager = GridLayoutManager(requireContext(), span)
            }
            if (rvList.itemDecorationCount == 0) {
                // Single-strip rows use 5dp gaps on both axes; grid rows use 10dp horizontal and
                // 8dp vertical gaps. All of them are transparent and add no outer edge padding.
                if(outItem.itemType == 1){
                    rvList.addItemDecoration(
                        GridItemDecoration(GridItemDecoration.Builder(context).apply {
                            setColorRes(R.color.transparent)
                            horizontalSpan = DimenUtils.dp2px(5.0)
                            verticalSpan = DimenUtils.dp2px(5.0)
                            marginSide = false
                            paddingStart = false
                            paddingEdgeSide = false
                        })
                    )
                }else{
                    rvList.addItemDecoration(
                        GridItemDecoration(GridItemDecoration.Builder(context).apply {
                            setColorRes(R.color.transparent)
                            horizontalSpan = DimenUtils.dp2px(10.0)
                            verticalSpan = DimenUtils.dp2px(8.0)
                            marginSide = false
                            paddingStart = false
                            paddingEdgeSide = false
                        })
                    )
                }
            }
            val adapter = object : BaseQuickAdapter<NovelItemsBean, BaseViewHolder>(layout, null) {
                @RequiresApi(Build.VERSION_CODES.M)
                override fun convert(helper: BaseViewHolder, item: NovelItemsBean) {
                    // The price is shown only for pay_type "money", and the free label only for
                    // "free"; any other value hides both.
                    helper.setGone(R.id.itv_price,!item.pay_type.equals("money"))
                    helper.setGone(R.id.itv_type_free,!item.pay_type.equals("free"))
                    helper.setText(R.id.itv_price,item.money)
                    (helper.getView<TextView>(R.id.tv_novel_name)).text = item.name
                    (helper.getView<TextView>(R.id.tv_novel_category_subtitle)).text = item.click
                    (helper.getView<TextView>(R.id.tv_novel_category_name)).text = "${item.chapter_count}话"
                    val coverView = helper.getView<ShapeableImageView>(R.id.img_cover)
                    Glide.with(requireContext()).load(item.img).placeholder(R.drawable.ic_place_holder_banner31_51).into(coverView)
                    val imgSound = helper.getView<ImageView>(R.id.iv_novel_audio)
                    var isSound = false
                    // The audio marker is shown only when source_type is exactly "audio".
                    if (item.source_type.equals("audio")){
                        isSound = true
                    }
                    imgSound.visibility = if (isSound) View.VISIBLE else View.GONE

                    // space_left is first hidden, then made visible only when the bound item
                    // equals the list's first element. This scans the whole data list on each
                    // bind, and any item equal to the first one also gets the space.
                    if ((helper.getViewOrNull<View>(R.id.space_left) != null)){
                        helper.getView<View>(R.id.space_left).visibility = View.GONE
                        for (i : Int in data.indices) {
                            if(data[i] == item){
                                if(i == 0){
                                    helper.getView<View>(R.id.space_left).visibility = View.VISIBLE
                                    helper.getView<View>(R.id.space_left).tag = outItem
                                }
                            }
                        }
                    }
                }
            }

            // item 点击事件
            adapter.setOnItemClickListener { adapter, view, position ->
                val item = adapter.data[position] as NovelItemsBean
                // Type "novel" opens the novel detail; every other type opens the comics detail
                // with the same id.
                if(item.type == "novel"){
                    NovelDetailActivity.start(requireContext(),item.id)
                }else{
                    ComicsDetailActivity.start(requireContext(),item.id)
                }
            }
            // Setting the adapter here is what makes later binds skip this setup, since the check
            // is adapter == null.
            rvList.adapter = adapter
        }
    }

    companion object {
        /**
         * Bundle keys shared by newInstance and the lazy argument readers above; "into" is written
         * as a literal in both places.
         */
        private const val KEY_IS_FOLLOW = "is_follow"
        private const val KEY_TAB = "tab_bean"
        //fragemnt 跳转
        fun newInstance(
            tabBean: MainMenusBean?,
            isFollow: Boolean = false,
            into: String? = null
        ) = HomeListNovelFragment().apply {
            // Packs all three arguments, including nulls, so the lazy readers get their defaults
            // when values are absent.
            arguments = Bundle().apply {
                putBoolean(KEY_IS_FOLLOW, isFollow)
                putSerializable(KEY_TAB, tabBean)
                putString("into", into)
            }
        }
    }
}
