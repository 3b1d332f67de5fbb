/*
 * Shows a paged list of video items whose look and click behaviour are set by the arguments passed
 * to newInstance: a layout type, a column count and a map of request parameters. The layout type
 * picks the item decoration, the adapter and what a tap opens, while the column count alone picks
 * the layout manager. Taps on ads are tracked and routed by link. Other taps open a detail or
 * short-video screen, or save the current list to a cache file and hand its path to
 * OtherShortVideoActivity. Public setters write into the inherited httpParams and call loadData.
 * updateKeywords instead defers loading to onResume, and a RefreshEvent received over EventBus can
 * also trigger loadData.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.event.RefreshEvent
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import com.solrifen.media.fiveonehl.ui.player.OtherShortVideoActivity
import com.solrifen.media.fiveonehl.ui.player.ShortVideoActivity
import com.solrifen.media.fiveonehl.ui.viewmodel.VideosViewModel
import com.solrifen.media.fiveonehl.view.decoration.StaggeredDecoration
import com.qunidayede.supportlibrary.utils.GridItemDecoration
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import app.tools.DeepLinkRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.blankj.utilcode.util.ToastUtils
import com.solrifen.media.fiveonehl.utils.DimenUtils
import org.greenrobot.eventbus.EventBus
import com.solrifen.media.fiveonehl.net.ApiClient

class VideoFragment : DataListFragment<VideoItemBean, VideosViewModel>() {

    override val emptyLayoutId: Int get() {
        return R.layout.empty_view1
    }

    companion object {
        /**
         * Layout type codes read back from the "Key" argument; a bundle without that key reads as
         * 0, which matches TYPE_FAVORITE rather than the default TYPE_COMMON.
         */
        const val TYPE_COMMON = 0x01
        const val TYPE_FAVORITE = 0x00
        const val TYPE_LOVE = 0x02
        const val TYPE_SEARCH = 0x03
        const val TYPE_VIP_PICK = 0x04//vip精选
        const val TYPE_MOVIE_DETAIL=0x05//详情页类型
        const val TYPE_SEARCH_TK =0x06//搜索类型
        const val TYPE_HOT_SEARCH=0x07//热门搜索
        const val TYPE_UP_HOME = 0x08  //up主作者的布局

        const val TYPE_HISTORY =0X09//浏览记录

        const val TYPE_HOME =10//主页列表

        const val TYPE_UNLOCK = 11//解锁

        const val TYPE_CARTOON = 12//动漫列表

        const val TYPE_CARTOON_HISTORY = 13//动漫-浏览记录

        const val TYPE_TAG = 14//自定义标签
        const val TYPE_HISTORY_TK = 15//视频记录（推客）

        const val TYPE_CARTOON_FAVORITE = 16//动漫-收藏列表

        const val TYPE_CARTOON_LIKE = 17//动漫-喜欢列表

        const val TYPE_CARTOON_UNLOCK = 18//动漫-解锁列表

        const val TYPE_MOVIE_HOT = 19//视频热搜

        const val TYPE_SHORT_HOT = 20//短视频热搜

        const val TYPE_CARTOON_HOT = 21//动漫热搜

        //初始化实例
        fun newInstance(
            map: HashMap<String, String>? = HashMap(),
            layoutType: Int = TYPE_COMMON,
            gridCount: Int = 2
        ): VideoFragment {
            // The map may be null or empty; it is stored as a Serializable and later returned
            // unchanged by getRequestParams as the base request parameters.
            val bundle = Bundle().also {
                it.putInt("Key", layoutType)
                it.putInt("Key1", gridCount)
                it.putSerializable("Key2", map)
            }
            return VideoFragment().also { it.arguments = bundle }
        }
    }

    // 布局类型
    private val layoutType by lazy {
        // Read once on first access, so the arguments must already be attached; requireArguments
        // throws if the fragment has none.
        requireArguments().getInt("Key")
    }

    // 网格列数
    private val gridCount by lazy {
        // Only 2 and 3 get a fixed grid in implManager; any other count takes the fallback branch
        // there.
        requireArguments().getInt("Key1")
    }

    override fun getViewModelClass() = VideosViewModel::class.java

    // 初始化RecyclerView的ItemDecoration
    override val implItemDecoration: RecyclerView.ItemDecoration get() {
        // Cartoon types get a 5dp staggered spacing; every other type gets a transparent 10dp gap
        // both horizontally and vertically, with no header or trailing divider.
        return when (layoutType) {
            TYPE_CARTOON_HOT,TYPE_CARTOON, TYPE_CARTOON_HISTORY, TYPE_CARTOON_FAVORITE, TYPE_CARTOON_LIKE, TYPE_CARTOON_UNLOCK ->//动漫视频
                StaggeredDecoration(DimenUtils.dp2px(5F))
            else ->
                GridItemDecoration.Builder(context)
                    .color(R.color.transparent)
                    .horSize(DimenUtils.dp2px(10.0))
                    .verSize(DimenUtils.dp2px(10.0))
                    .isExistHead(false).showHeadDivider(false)
                    .showLastDivider(false).build()
        }
    }

    // 初始化RecyclerView的LayoutManager
    override val implManager: RecyclerView.LayoutManager get() {
        // Example: gridCount 2 gives a two-column grid and 3 a three-column grid. With gridCount
        // 1, TYPE_HOT_SEARCH gets a three-column grid and any other type a two-span vertical
        // staggered grid. The layout type matters only in that last case.
        return when (gridCount) {
            2 -> {
                GridLayoutManager(context, 2)
            }3 -> {
            GridLayoutManager(context, 3)
        } else -> {
            if (layoutType == TYPE_HOT_SEARCH) {
                 GridLayoutManager(context, 3)
            } else {
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                    .apply {
                        // Allows items to move between spans to fill gaps left by items of
                        // differing heights.
                        setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS)
                    }
            }
        }
        }
    }

    // 初始化RecyclerView的适配器
    override val implAdapter: BaseQuickAdapter<VideoItemBean, BaseViewHolder> get() {
        // Cartoon types get WaterFallVideoAdapter keyed by the type. History and the two hot types
        // pass their type to VideoAdapter, and all other types pass only the column count.
        return when (layoutType) {
            TYPE_HISTORY -> {
                VideoAdapter(gridCount,TYPE_HISTORY)
            }
            TYPE_MOVIE_HOT,TYPE_SHORT_HOT ->{
                VideoAdapter(gridCount,layoutType)
            }
            TYPE_CARTOON, TYPE_CARTOON_HISTORY, TYPE_CARTOON_FAVORITE, TYPE_CARTOON_LIKE, TYPE_CARTOON_UNLOCK,TYPE_CARTOON_HOT ->
                WaterFallVideoAdapter(layoutType)
            else -> {
                VideoAdapter(gridCount )
            }
        }
    }

    override val padding: Array<Int> get() {
        return arrayOf(
            10,
            0,
            10,
            0
        )
    }

    override fun getRequestParams(): HashMap<String, Any> {
        // The same map is also handed to OtherShortVideoActivity in onItemClick.
        return arguments?.getSerializable("Key2") as HashMap<String, Any>
    }

    override fun initViews() {
        super.initViews()

        // Runs after the base setup so the view model knows the type; onItemClick later asks it
        // for getUrl(layoutType).
        viewModel.layoutType = layoutType
    }

    override fun onDestroy() {

        super.onDestroy()
        // Pairs with the registration made in onStart.
        EventBus.getDefault().unregister(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = mAdapter.getItem(position)
        // Ads skip all layout-specific handling: a tracking call with the item's id and name, then
        // its link is opened through DeepLinkRouter.
        if (item.isAd) {
            MineViewModel.systemTrack("ad", item.id, item.name )
            DeepLinkRouter.openUrl(requireContext(), item.link)
        } else {
            // TYPE_MOVIE_HOT is routed here, while TYPE_SHORT_HOT and any type not listed fall to
            // the else branch.
            when (layoutType) {
                TYPE_MOVIE_DETAIL, TYPE_CARTOON_HOT, TYPE_CARTOON, TYPE_CARTOON_HISTORY, TYPE_CARTOON_FAVORITE, TYPE_CARTOON_LIKE, TYPE_CARTOON_UNLOCK ->
                {
                    MovieDetailsActivity.start(requireActivity(), item.id, item.startTime,item.link_id)
                }
                TYPE_FAVORITE, TYPE_SEARCH, TYPE_HISTORY, TYPE_HOME, TYPE_MOVIE_HOT ->
                {
                    // Within these types, items whose position equals "douyin" open
                    // ShortVideoActivity with only their id; all others open the detail screen.
                    if (item.position == "douyin") {
                        ShortVideoActivity.start(requireActivity(), item.id)
                    } else {
                        MovieDetailsActivity.start(
                            requireActivity(),
                            item.id,
                            item.startTime,
                            item.link_id
                        )
                    }
                }

                else -> {
                    // Runs on the main thread, so the activity start happens there while the file
                    // write inside saveVideoListToFileAsync switches to the IO dispatcher.
                    GlobalScope.launch(Dispatchers.Main) {
                        try {
                            // Suspends until the whole list is written; the path and the tapped
                            // position are then passed so the next screen can locate the item in
                            // that list.
                            val dataPath = saveVideoListToFileAsync()
                            item.let {
                                OtherShortVideoActivity.start(

                                    requireActivity(),
                                    item.id,
                                    getRequestParams(),
                                    dataPath,
                                    position,
                                    item.startTime,
                                    viewModel.getUrl( layoutType))
                            }

                        } catch (e: Exception) {
                            // Any failure while writing or starting is logged, and the tap then
                            // has no visible effect.
                            LogUtils.e("Error saving data to file or starting OtherActivity", e)
                        }
                    }
                }
            }
        }
    }


    private suspend fun saveVideoListToFileAsync(): String =
        withContext(Dispatchers.IO) {
            // The file name is fixed and the stream opens with append false, so each tap
            // overwrites it with the adapter's full current data, ads included.
            val file = File(requireContext().cacheDir, "videoList.json")
            try {
                val jsonString = GsonUtils.toJson(mAdapter.data)
                FileOutputStream(file, false).use { fos ->
                    fos.write(jsonString.toByteArray())
                }
                LogUtils.d("VideoListSave", "Data saved to file: ${file.absolutePath}")
                file.absolutePath
            } catch (e: IOException) {
                throw e
            }
        }

    /**
     * 删除 历史记录
     */
    fun removeHistory(position: String) {
        // Sends "all" as the ids together with the caller's position value; on success it calls
        // loadData and shows a toast, and the failure callback does nothing.
        val params = HashMap<String, Any?>()
        params["ids"] = "all"
        params["position"] = position
        ApiClient.request("movie/delHistory",
            String::class.java,
            params,
            {
                loadData()
                ToastUtils.showShort("删除成功")
            },
            {

            }
        )
    }


    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }

    /**
     * Delivered on the main thread; BUY_COINS_VIDEO_EVENT calls loadData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshEvent) {
        when {
            event.isCode(RefreshEvent.PAGE_SCROLL) -> {
                event.data as Int
            }
            event.isCode(RefreshEvent.BUY_COINS_VIDEO_EVENT) -> {
                loadData()
            }

        }
    }

    override fun onResume() {
        super.onResume()

        // searchRefresh is only ever set to true, so after the first updateKeywords call every
        // later onResume calls loadData.
        if (searchRefresh) {
            loadData()
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the fragment becomes visible again while unregistering happens
        // only in onDestroy, so the check avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    fun setTopic(topic: String) {
        this.topic = topic
        // The topic is sent as "topic_ids" only after this setter runs; until then the request
        // carries whatever the initial map holds.
        httpParams.put("topic_ids", this.topic)
        loadData()
    }

    /**
     * Like topic, this default is not put into httpParams until setOrder is called.
     */
    private var order = "hot"
    fun setOrder(order: String) {
        this.order = order
        httpParams.put("order", this.order)
        loadData()
    }

    private var searchRefresh = false
    fun updateKeywords(keywords: String, isInput:Boolean=false) {
        // Changes the query without reloading; the page reloads when it is next shown (onResume).
        // setKeywords does the same and then reloads.
        httpParams.put("keywords", keywords)//更新关键词
        searchRefresh = true
        // Records whether the keywords came from typed input as "y" or "n".
        if(isInput){
            httpParams.put("input_search_statistic","y" )
        }else{
            httpParams.put("input_search_statistic","n" )
        }

    }
    fun setKeywords(keywords: String, isInput:Boolean=false) {
        httpParams.put("keywords", keywords)
        if(isInput){
            httpParams.put("input_search_statistic","y" )
        }else{
            httpParams.put("input_search_statistic","n" )
        }
        loadData()
    }

    //设置标签的data
    fun setTag(tagCode:String ,value: String) {
        httpParams.put(tagCode, value)
        // Unlike the other setters, this also sets the inherited isFirstLoading flag before
        // calling loadData.
        isFirstLoading = true
        loadData()
    }

    private  var topic = ""

}
