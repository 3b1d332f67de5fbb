/*
 * Shows a paged vertical list of posts and ad rows. The endpoint depends on the page type given to
 * newInstance, and the filters come from the argument map. request builds the query from
 * currentPage, the filter map and the keyword, then hands the result to didRequestComplete, which
 * replaces the list on page 1 or appends on later pages. setOrder, updateKeywords and
 * removeHistory reset currentPage to 1 and reload at once, while setKeyword only flags a reload
 * for onResume. bindItem binds an ad row or a post row by itemType, and each post row gets its own
 * nested adapter for a trimmed set of media files.
 */
package com.solrifen.media.fiveonehl.ui.search.child

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.PostDetailBean
import com.solrifen.media.fiveonehl.bean.response.PostListBean
import com.solrifen.media.fiveonehl.bean.response.home.AdBean
import com.solrifen.media.fiveonehl.core.BaseMutiListFragment
import com.solrifen.media.fiveonehl.net.ApiClient
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import com.solrifen.media.fiveonehl.ui.post.topic.PostDetailActivityNew
import app.tools.CountFormatter
import app.tools.DeepLinkRouter
import com.solrifen.media.fiveonehl.utils.RoundedOutlineProvider
import com.solrifen.media.fiveonehl.view.ExpandableTextView
import com.solrifen.media.fiveonehl.view.decoration.ItemDecorationH
import com.qunidayede.supportlibrary.utils.GridItemDecoration
import java.util.stream.Collectors
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.LogUtils
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import kotlinx.coroutines.Job

class NewPostListFragment : BaseMutiListFragment<PostListBean>() {

    /**
     * Sent as "keyWords" only when not empty; setKeyword and updateKeywords replace it.
     */
    var keyWords = ""

    /**
     * Read lazily from the "Key" argument written by newInstance, so arguments must be set before
     * the first access; it may be null when no arguments exist.
     */
    val mPageType by lazy { arguments?.getInt("Key") }
    val FILTER_PARAMS = "filter"
    /**
     * The same map instance is reused for every request, so a "position" written by setOrder stays
     * in place for all later loads.
     */
    private val mapFilter: HashMap<String, String> by lazy {
        arguments?.getSerializable(FILTER_PARAMS) as HashMap<String, String>
    }

    /**
     * Holds the value last passed to setOrder and is sent as "position" by removeHistory.
     */
    var position = ""

    override fun autoRefresh(): Boolean {
        // Pages of type PAGE_UP skip the base class's automatic first load.
        return if (mPageType == PAGE_UP) false else super.autoRefresh()
    }

    override fun getEmptyTips(): String {
        return "当前页面暂无内容"
    }

    /**
     * Clears the refresh spinner and re-enables load-more before handling the data, so both page 1
     * and later pages leave the list ready for the next scroll.
     */
    override fun didRequestComplete(datas: List<PostListBean>?) {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = false
        adapter.loadMoreModule?.isEnableLoadMore = true
        if (currentPage == 1) {
            // The check is true for both a null and an empty list, so page 1 with no results
            // clears the adapter and shows the empty view.
            if (datas?.isEmpty() != false) {
                adapter.setNewData(null)
                showEmptyDataView()
            } else {
                adapter.removeEmptyView()
                adapter.setNewData(datas as ArrayList<PostListBean>)
            }
        } else {
            // On later pages the pending load-more is always completed first; an empty or null
            // page then marks the end, so no further page is requested.
            adapter.loadMoreModule?.loadMoreComplete()
            if (datas?.isEmpty() != false) {
                adapter.loadMoreModule?.loadMoreEnd()
            } else {
                adapter.addData(datas!!)
            }
        }

    }

    override fun getAllItemType(): HashMap<Int, Int> {
        return hashMapOf(
                Pair(0, R.layout.item_post_ad_list),
                Pair(1, R.layout.item_post),
        )
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        // The choice depends on the filter's "position" value; the decoration gives 10dp of
        // transparent horizontal space, no vertical space and no edge, first or last lines.
        return if (mapFilter["position"] == "game" || mapFilter["position"] == "image") {
            //创建 GridItemDecoration 对象
            val builder = GridItemDecoration.Builder(context)
            builder.setColorRes(R.color.transparent)
            builder.horizontalSpace = DimenUtils.dp2px(10.0)
            builder.verticalSpace = DimenUtils.dp2px(0.0)
            builder.showLastLine = false
            builder.includeEdge = false
            builder.showFirstLine = false
            GridItemDecoration(builder)

        } else {
            //创建 GridItemDecoration 对象
            val builder = GridItemDecoration.Builder(context)
            builder.setColorRes(R.color.transparent)
            builder.horizontalSpace = DimenUtils.dp2px(10.0)
            builder.verticalSpace = DimenUtils.dp2px(0.0)
            builder.showLastLine = false
            builder.includeEdge = false
            builder.showFirstLine = false
            GridItemDecoration(builder)
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<PostListBean, BaseViewHolder>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The position parameter hides the field of the same name; it indexes the adapter data,
        // and the post's own position and id are passed to the detail screen.
        val item = adapter.data[position]
        PostDetailActivityNew.start(requireContext(),  item.position, item.id)
    }

    override fun onResume() {
        super.onResume()
        // A keyword set by setKeyword is loaded once, on the next resume, from page 1.
        if (searchRefresh ){
            searchRefresh = false
            currentPage = 1
            request()
        }
    }

    /**
     * Set by setKeyword and cleared by onResume, so several keyword changes before one resume
     * trigger a single reload.
     */
    private var searchRefresh = false
    fun setKeyword(key: String) {
        keyWords = key
        searchRefresh = true
    }

    fun setOrder(order: String) {
        position = order
        currentPage = 1
        // Writing into mapFilter means the order is also sent with every later page, not only with
        // this reload.
        mapFilter["position"] = order
        request()
    }

    fun updateKeywords(key: String) {
        keyWords = key
        currentPage = 1
        request()
    }

    fun removeHistory() {
        // Asks the server to delete all history for the current position, then reloads from page 1
        // on success; errors are ignored without a message.
        val map = hashMapOf("ids" to "all")
        map["position"] = position
        ApiClient.request("post/delHistory", String::class.java, map, success = {
            currentPage = 1
            request()
            ToastUtils.showShort("删除成功")
        }, error = {
        })
    }

    override fun request(): Job {
        var url = "post/search"

        LogUtils.d("map", mapFilter)

        // PAGE_UP and a null type match no branch and keep "post/search".
        when (mPageType) {
            PAGE_NORMAL -> {
                url = "post/search"
            }
            PAGE_HISTORY -> {
                url = "post/history"
            }
            PAGE_FAVORITE -> {
                url = "post/favorite"
            }
            PAGE_LIKE -> {
                url = "post/love"
            }
            PAGE_UNLOCK -> {
                url = "post/buyLogs"
            }
        }

        var map = HashMap<String, String>()

        map["page"] = currentPage.toString()
        // The filter entries are added after "page", so a "page" key in the filter map would
        // replace currentPage.
        map.putAll(mapFilter)

        if (keyWords.isNotEmpty()) {
            map["keyWords"] = keyWords
        }
        // A null list skips didRequestComplete; an error still hides the loading dialog and goes
        // to didRequestError.
        return ApiClient.requestList(url, PostListBean::class.java, map, success = {
            hideLoadingDialog()
            it?.let { list -> didRequestComplete(list.toMutableList()) }
        }, error = {
            hideLoadingDialog()
            didRequestError()
        })
    }

    /**
     * The API level is required because filterFiles uses java.util.stream.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun bindItem(helper: BaseViewHolder, item: PostListBean) {
        // Type 0 rows are ads and type 1 rows are posts; any other type binds nothing, which
        // matches the two layouts in getAllItemType.
        when (item.itemType) {
            0 -> showAds(helper, item)
            1 -> {

                helper.setText(R.id.tv_posthome_childitemtitle, item.title)
                helper.setText(R.id.tv_posthome_content, item.content)
                helper.getView<ExpandableTextView>(R.id.tv_posthome_content).apply {
                    // The expand hint is the button label padded with one space on each side, so
                    // the label "X" becomes " X ".
                    item.button?.let {
                        mToExpandHint = StringBuilder(" ")
                            .append(it.label)
                            .append(" ").toString()
                    }
                }
                helper.setGone(R.id.tv_posthome_content, item.content == "")

                helper.setText(R.id.itv_postitem_click, CountFormatter.format(item.click))

                val postRv = helper.getView<RecyclerView>(R.id.rv_postdetail_files)
                postRv.isNestedScrollingEnabled = false

                val files = item.files

                // A post with no files leaves the nested list unbound.
                if (files.isNotEmpty()) {
                    val postAdapter =
                            object : BaseQuickAdapter<PostDetailBean.FilesBean, BaseViewHolder>(R.layout.item_post_image) {
                                private var imageWidth = 0
                                private var imageHeight = 0
                                private var bigImageWidth = 0
                                private var bigImageHeight = 0
                                override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                                    super.onAttachedToRecyclerView(recyclerView)
                                    // Sizes are fixed once on attach and convert reads them. Three
                                    // thumbnails share the width left after DimenUtils.dp2px(50f). Height
                                    // keeps an 81.5:108.5 ratio, so a width of 325 gives 325 *
                                    // 81.5 / 108.5 = 244. The large image uses 187/335 with
                                    // integer division, so a width of 670 gives 374.
                                    imageWidth = (DimenUtils.screenWidth() - DimenUtils.dp2px(50f)) / 3
                                    bigImageWidth = DimenUtils.screenWidth() - DimenUtils.dp2px(20f)
                                    imageHeight = (imageWidth * 81.5 / 108.5).toInt()
                                    bigImageHeight = bigImageWidth * 187 / 335
                                }

                                override fun convert(helper: BaseViewHolder, item: PostDetailBean.FilesBean) {
                                    val imageView = helper.getView<ImageView>(R.id.iv_image)
                                    if (data.size >= 3) {
                                        imageView.layoutParams = ConstraintLayout.LayoutParams(imageWidth, imageHeight)
                                    } else {
                                        imageView.layoutParams = ConstraintLayout.LayoutParams(bigImageWidth, bigImageHeight)
                                    }
                                    Glide.with(this@NewPostListFragment.requireContext())
                                        .load(item.image)
                                        .placeholder(R.drawable.ic_place_holder)
                                        .into(helper.getView<ImageView>(R.id.iv_image))
                                    //圆角
                                    imageView.outlineProvider = RoundedOutlineProvider(3.0,)
                                    imageView.clipToOutline = true
                                    // The video badge is hidden only for type "image", so it shows
                                    // for every other file type.
                                    if (item.type == "image") {
                                        helper.setGone(R.id.iv_video_img, true)
                                    } else {
                                        helper.setGone(R.id.iv_video_img, false)
                                    }
                                }
                            }

                    // A tap on any file logs the behaviour event and opens the outer post, not a
                    // single file.
                    postAdapter.setOnItemClickListener { _, _, _ ->
                        MineViewModel.userBehave("app_details_post")
                        requireContext().let { PostDetailActivityNew.start(it, item.position, item.id) }
                    }
                    val list = filterFiles(files)
                    // Three or more files use a 3-column grid with the small sizes, and fewer use
                    // a single column with the large size, matching the data.size check in
                    // convert.
                    postRv.layoutManager = if (list.size >= 3)
                        GridLayoutManager(requireContext(), 3) else LinearLayoutManager(requireContext())
                    postRv.adapter = postAdapter

                    if (list.size >= 3) {
                        // Rows are recycled, so the spacing decoration is added only when none
                        // exists; adding it on every bind would widen the gaps each time.
                        if (postRv.itemDecorationCount == 0) {

                            postRv.addItemDecoration(
                                    ItemDecorationH(
                                            DimenUtils.dp2px(5f
                                            )
                                    )
                            )
                        }
                    }
                    postAdapter.setNewData(list.toMutableList())
                }
            }
        }
    }

    private fun showAds(helper: BaseViewHolder, post: PostListBean) {
        val adList = helper.getView<RecyclerView>(R.id.rv_ad)
        // A new child adapter is built on every bind and shows the post's ads in a 4-column grid.
        val childAdapter = object :BaseQuickAdapter<AdBean,BaseViewHolder>(R.layout.item_post_ad) {
            @SuppressLint("CheckResult")
            override fun convert(helper: BaseViewHolder, item: AdBean) {
                Glide.with(context)
                    .load(item.content)
                    .transform(RoundedCorners(DimenUtils.dp2px(15)))
                    .into(helper.getView<ImageView>(R.id.iv_ad))
                helper.setText(R.id.tv_ad_title, item.name)
            }
        }
        childAdapter.setOnItemClickListener { adapter, view, index ->

            val bean = adapter.getItem(index) as AdBean

            // A tapped ad is passed whole to DeepLinkRouter.openAd, which decides where it leads.
            DeepLinkRouter.openAd(requireContext(),bean)

        }
        adList.adapter = childAdapter
        adList.layoutManager = GridLayoutManager(requireContext(), 4)
        childAdapter.setNewData(post.ads)
    }


    @RequiresApi(Build.VERSION_CODES.N)
    private fun filterFiles(files: List<PostDetailBean.FilesBean>): List<PostDetailBean.FilesBean> {
        val images = files.stream().filter { filesBean -> "image" == filesBean.type }
                .collect(Collectors.toList())

        val videos = files.stream().filter { filesBean -> "video" == filesBean.type }
                .collect(Collectors.toList())
        // Examples: with no videos, 2 files give 1 item and 5 files give the first 3; with 3
        // images and 1 video the result is 2 images then the video, so the 3-column grid is used.
        return if (videos.isEmpty()) {
            //没有视频时，不足三个只显示一个，否则显示前三个
            if (files.size < 3) {
                // Without videos the first files are taken from the full list, whatever their
                // types.
                files.subList(0, 1)
            } else {
                files.subList(0, 3)
            }
        } else {
            //有视频时，显示两张图片和一个视频，图片不足两张只显示视频
            if (images.size >= 2)
                images.subList(0, 2) + videos.subList(0, 1)
            else {
                videos.subList(0, 1)
            }
        }
    }

    companion object {

        /**
         * The types map to endpoints in request: 0 search, 1 history, 2 favorite, 3 love, 4
         * buyLogs; 5 uses search with no automatic first load.
         */
        const val PAGE_NORMAL = 0
        const val PAGE_HISTORY = 1
        const val PAGE_FAVORITE = 2
        const val PAGE_LIKE = 3
        const val PAGE_UNLOCK = 4
        const val PAGE_UP = 5

        fun newInstance(map: HashMap<String, String>? = hashMapOf(), page: Int = PAGE_NORMAL): NewPostListFragment {

            return NewPostListFragment().apply {
                val bundle = Bundle()
                // FILTER_PARAMS is read from the new instance inside apply, and the "filter" and
                // "Key" keys here must match the ones read by mapFilter and mPageType.
                bundle.putSerializable(FILTER_PARAMS, map)
                bundle.putInt("Key", page)
                this.arguments = bundle
            }
        }
    }

}
