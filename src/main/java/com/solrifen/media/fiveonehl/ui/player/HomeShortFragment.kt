/*
 * Shows a vertically paged feed of short videos that starts from the video id passed to
 * newInstance. getVideoClassifyInfo loads that video together with its order menus and puts it
 * first in the list. loadMovieList then appends pages of "movie/search" results filtered by the
 * chosen menu's JSON filter. Each time the pager snaps to a new item, the fragment saves a watch
 * record for the item it left, fetches details for the new item and plays it in that row's player.
 * The shared fields datas, currentPosition, linePos and videoDetails tie these callbacks together
 * on the main thread.
 */
package com.solrifen.media.fiveonehl.ui.player

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tools.ErrorSink
import app.tools.HistoryAddAction
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.event.RefreshEvent
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import com.solrifen.media.fiveonehl.bean.response.system.CommonMenu
import com.solrifen.media.fiveonehl.core.MyThemeFragment
import com.solrifen.media.fiveonehl.ui.search.SearchAct
import com.solrifen.media.fiveonehl.view.BasePopupWindow
import com.solrifen.media.fiveonehl.view.gravityLibrary.GravityPagerSnapHelper
import kotlinx.android.synthetic.main.frg_home_short.*
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import org.greenrobot.eventbus.EventBus
import com.solrifen.media.fiveonehl.utils.CountDownHelper
import com.solrifen.media.fiveonehl.AppConfig
import com.solrifen.media.fiveonehl.net.ApiClient
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

class HomeShortFragment : MyThemeFragment<Any>() {
    companion object {
        /**
         * The id is stored under "Key", and the lazy videoId reads it back, giving "" when it is
         * absent.
         */
        fun newInstance(videoId: String): HomeShortFragment {
            val bundle = Bundle().apply {
                putString("Key", videoId)
            }
            return HomeShortFragment().apply {
                arguments = bundle
            }
        }
    }

    private lateinit var recommendAdapter: ShortViewAdapter
    /**
     * These are the sort menus from the first reply; the popup lists them and each carries a JSON
     * filter.
     */
    private var orderList: List<CommonMenu> = listOf()
    /**
     * This is kept so that videoInfo can cancel a detail request that is still pending when the
     * user snaps to another item.
     */
    private var detailJob: Job? = null
    private var pageJob: Job? = null
    private val videoId: String by lazy { requireArguments().getString("Key") ?: "" }

    // 数据相关
    private var currentPage = 1
    /**
     * This is the index into the current video's play_links. It moves on when playback fails and
     * is reset when another video starts.
     */
    private var linePos = 0
    /**
     * This is the adapter position of the snapped item, which is the item whose watch time is
     * uploaded when the user leaves it.
     */
    private var currentPosition = 0
    /**
     * This holds a JSON object as text; loadMovieList copies each of its keys into the search
     * parameters.
     */
    private var mFilter = ""
    /**
     * This is set once the user picks an order, and from then on page 1 results replace the whole
     * list instead of being appended.
     */
    private var mSearchByMe = false
    /**
     * The adapter is given this list, and each change to it is followed by a matching notify call.
     */
    private val datas = ArrayList<VideoDetailBean>()
    /**
     * This stops a second page request while one is pending; both handleSnapPositionChange and
     * loadMovieList check it.
     */
    private var isLoading = false
    /**
     * This is the video that playVideo builds its URL from.
     */
    private var videoDetails: VideoDetailBean? = null

    // UI组件延迟初始化
    private val popupWindow: BasePopupWindow by lazy {
        BasePopupWindow(activity)
    }

    // 倒计时工具类
    private var countDownTimer = CountDownHelper()
    /**
     * This is called once from initViews. Its reply fills the menus, label and filter, adds the
     * starting video as item 0 and plays it after 50 ms, giving the row time to bind. After that,
     * the first search page is appended behind it.
     */
    private fun getVideoClassifyInfo() {
        val params: MutableMap<String, String> = HashMap()
        params["id"] = videoId
        ApiClient.request("movie/videoSimilarFilter",
            VideoDetailBean::class.java, params, success = { videoDetails->
                // A reply after the view is gone is left; with no menus the order label and filter stay empty.
                if (videoDetails == null || view == null) return@request
                orderList  = videoDetails.menus
                tv_rank.text =
                    videoDetails.menus.firstOrNull()?.name
                mFilter =
                    videoDetails.menus.firstOrNull()?.filter ?: ""
                datas.add(videoDetails)
                recommendAdapter.notifyDataSetChanged()
                rv_video.postDelayed(
                    {
                        handleVideo(
                            videoDetails,
                            0
                        )
                    },
                    50L
                )
                loadMovieList()
            },
            error = { })
    }

    /**
     * 处理播放错误逻辑
     */
    private fun handlePlayError(videoDetails: VideoDetailBean) {
        // The line index wraps around. With 3 lines, linePos 2 becomes 3 and then 0.
        linePos += 1
        if (linePos >= videoDetails.play_links.size) {
            linePos = 0
        }
        // The new index is posted on the bus; this fragment's own subscriber writes it back into
        // linePos while it is registered.
        EventBus.getDefault().post(
            RefreshEvent(
                RefreshEvent.REFRESH_LINE_NAME,
                linePos
            )
        )

    }

    /**
     * 处理页面变化逻辑
     */
    private fun handleSnapPositionChange(position: Int) {
        // 检查是否需要执行上传操作
        if (currentPosition != position && position <= datas.size) {
            // The record is saved for the item being left, before currentPosition moves on.
            uploadWatchRecord(currentPosition)
            currentPosition = position
            startCheck(position)

            // 加载更多数据
            if (position >= datas.size - 4 && !isLoading) {
                // Paging starts once the snapped item is within 4 of the end. With 20 items, this
                // happens at position 16 or later.
                currentPage++
                loadMovieList()
            }
        }
    }

    /**
     * 处理视频播放逻辑
     */
    private fun handleVideo(videoDetailBean: VideoDetailBean, position: Int) {
        // Stored first because playVideo reads the URL from videoDetails, not from its argument.
        // Another video starts on its first line: the line index of the last one may not exist in it.
        if (videoDetails?.id != videoDetailBean.id) linePos = 0
        videoDetails = videoDetailBean
        // The row may not be bound yet; in that case videoDetails is still updated but nothing
        // plays.
        val viewHolder =
            rv_video.findViewHolderForAdapterPosition(position) as? ShortViewAdapter.ViewHolder.HomeVideoViewHolder
        viewHolder?.let {
            it.customVideoPlayerView.setVideoInfo(videoDetailBean, countDownTimer)
            setupVideoPlayer(videoDetailBean, position)
            playVideo(position)
        }
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        // The fragment builds the adapter and the snap helper here; initViews calls this before
        // getVideoClassifyInfo, which needs recommendAdapter and rv_video.
        recommendAdapter = ShortViewAdapter(datas, ShortViewAdapter.TYPE_HOME)
        rv_video.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = recommendAdapter
            itemAnimator = null
        }
        // The helper snaps one item at a time and reports each new snapped position to
        // handleSnapPositionChange.
        GravityPagerSnapHelper(Gravity.BOTTOM, true) { position ->
            handleSnapPositionChange(position)
        }.apply {
            attachToRecyclerView(rv_video)
        }
    }

    /**
     * 加载视频列表
     */
    private fun loadMovieList() {
        if (isLoading) return
        isLoading = true
        val params = HashMap<String, String>()
        params["ad_code"] = "video_mix_vertical"
        params["page"] = currentPage.toString()
        val filterParams = HashMap<String, String>()
        if (mFilter.isNotEmpty()) {
            try {
                // A filter that does not parse is printed and skipped, so the request is sent with
                // no filter keys.
                JSONObject(mFilter).let { json ->
                    json.keys().forEach { key ->
                        filterParams[key] = json.getString(key)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Filter keys go in last, so a key named "page" or "ad_code" replaces the value set above.
        params.putAll(filterParams)
        pageJob = ApiClient.requestList("movie/search",
            VideoDetailBean::class.java,
            params,
            success = { movies ->
                isLoading = false
                movies ?: return@requestList
                if (currentPage == 1) {
                    if (movies.isNotEmpty()) {
                        // Once the user has chosen an order, the new first page replaces
                        // everything, including the starting video. Players are released first and
                        // position 0 is checked after 100 ms so that the new row can bind.
                        if (mSearchByMe) {
                            GSYVideoManager.releaseAllVideos()
                            val removedSize = datas.size
                            datas.clear()
                            recommendAdapter.notifyItemRangeRemoved(0, removedSize)
                            datas.addAll(movies)
                            recommendAdapter.notifyItemRangeInserted(0, datas.size)
                            currentPosition = 0
                            rv_video?.postDelayed({
                                startCheck(currentPosition)
                            }, 100L)
                        } else {
                            // On the first load the search results follow the starting video that
                            // getVideoClassifyInfo already added.
                            val previousSize = datas.size
                            datas.addAll(movies)
                            recommendAdapter.notifyItemRangeInserted(previousSize, movies.size)
                        }
                    } else if (mSearchByMe) {
                        ToastUtils.showShort("没有相关数据")
                    }
                } else {
                    // An empty later page tells the refresh layout that there is no more to load.
                    if (movies.isEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        refreshLayout.finishLoadMore()
                        val previousSize = datas.size
                        datas.addAll(movies)
                        recommendAdapter.notifyItemRangeInserted(previousSize, movies.size)
                    }
                }
                rv_video.alpha = 1f
            },
            error = {
                isLoading = false
                refreshLayout.finishLoadMore()
            }
        )
    }

    /**
     * 播放视频
     */
    private fun playVideo(position: Int) {
        val viewHolder =
            rv_video.findViewHolderForAdapterPosition(position) as? ShortViewAdapter.ViewHolder.HomeVideoViewHolder
        videoDetails?.let { video ->
            val lines = video.play_links
            // Uses the line at linePos (0 for a new video, see handleVideo). If the full
            // address is empty it falls back to the preview address, and with no lines it plays an
            // empty URL.
            val url = if (!lines.isNullOrEmpty()) {
                var lineUrl: String = lines[linePos].m3u8_url
                // 没有完整地址时使用预览地址
                if (lineUrl.isEmpty()) {
                    lineUrl = lines[linePos].preview_m3u8_url
                }
                lineUrl
            } else {
                ""
            }
            // A null cache path is passed and caching is turned on, the request uses the app's
            // headers, and the video name is the title.
            viewHolder?.run {
                customVideoPlayerView?.detailVideoPlayer?.let { itemVideoPlayer ->
                    itemVideoPlayer.setUp(url, true, null, AppConfig.headers(), video.name)
                }
                customVideoPlayerView?.detailVideoPlayer?.startPlayLogic()
            }
        }
    }

    /**
     * 设置视频播放器
     */
    private fun setupVideoPlayer(videoDetails: VideoDetailBean, position: Int) {
        val viewHolder =
            rv_video.findViewHolderForAdapterPosition(position) as? ShortViewAdapter.ViewHolder.HomeVideoViewHolder
        // The player loops, takes no touch gestures and is tagged with its adapter position;
        // onVisibleToUserChanged later reads that position back from GSYVideoManager.
        viewHolder?.customVideoPlayerView?.detailVideoPlayer?.apply {
            setShowDragProgressTextOnSeekBar(true)
            setLooping(true)
            setIsTouchWiget(false)
            setPlayPosition(position)

            setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPlayError(url: String?, vararg objects: Any?) {
                    super.onPlayError(url, *objects)
                    // The bean captured when this callback was set is the one whose line list
                    // decides where linePos wraps.
                    handlePlayError(videoDetails)
                }

                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                }

                override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                    super.onQuitFullscreen(url, *objects)
                }
            })
        }
    }

    /**
     * 筛选菜单
     */
    private val spinnerAdapter by lazy {
        object : BaseQuickAdapter<CommonMenu, BaseViewHolder>(
            R.layout.item_video_order
        ) {
            init {
                // Tapping the name the label already shows does nothing. Any other item updates
                // the label, closes the popup and reloads the list in that order.
                setOnItemClickListener { adapter, view, position ->
                    // update selected position
                    val item = adapter.data[position] as CommonMenu
                    val originalItem =
                        tv_rank.text
                    if (item.name == originalItem)
                        return@setOnItemClickListener // 如果点击的是当前已结选中项，则不处理
                    tv_rank.text = item.name

                    popupWindow.dismiss()
                    setOrder(item.filter)
                }
            }

            override fun convert(holder: BaseViewHolder, item: CommonMenu) {
                holder.setText(R.id.tv_title, item.name)
            }
        }
    }

    private fun showPopup() {
        // A new content view is inflated each time, but the same popup and adapter are reused.
        val mPopWindowView = LayoutInflater.from(activity).inflate(R.layout.item_pop, null, false)
        val recyclerView = mPopWindowView.findViewById<RecyclerView>(R.id.rv_spinner)
        spinnerAdapter.setNewData(orderList.toMutableList())
        recyclerView.adapter = spinnerAdapter
        tv_rank.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.icon_arrow_up,
            0
        )
        popupWindow.apply {
            setBackgroundDrawable(requireActivity().getDrawable(R.drawable.bg_rank))
            contentView = mPopWindowView
            // When the popup closes, the label's arrow points down again; tv_rank's click handler
            // and this method set it to point up.
            setOnDismissListener {
                tv_rank.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_down_white,
                    0
                )
            }
        }

        // 计算 xoff
        val xoff =
            (tv_rank.width - DimenUtils.dp2px(150f)) / 2
        // The offset centres a box 150dp wide under the label. If the label is 100px wide and
        // 150dp is 300px, xoff is (100 - 300) / 2 = -100.
        popupWindow.showAsDropDown(tv_rank, xoff, 10)
    }


    /**
     * 开始检查
     *
     * 当滑动到某个位置的时候，启动检查逻辑
     * 例如：播放......
     */
    private fun startCheck(position: Int) {
        // Ad items and rows that are not bound are skipped; for any other item, a detail request
        // is sent, and its reply plays the video.
        if (datas.isEmpty()) return
        val videoDetailData = datas[position]
        if (!videoDetailData.isAd) {
            val shortVideoViewHolder =
                rv_video.findViewHolderForAdapterPosition(position) ?: return
            videoInfo(videoDetailData.id, position)
        }
    }

    /**
     * 上传播放时间记录
     */
    private fun uploadWatchRecord(position: Int) {
        if (datas.isEmpty()) return
        val videoDetailData = datas[position]
        if (videoDetailData.isAd) return

        val shortVideoViewHolder =
            rv_video.findViewHolderForAdapterPosition(position) ?: return

        val shortVideoPlayer =
            (shortVideoViewHolder as ShortViewAdapter.ViewHolder.HomeVideoViewHolder).customVideoPlayerView.detailVideoPlayer

        // Whole seconds are used, so 12500 ms gives 12.
        val currentSec: Int = shortVideoPlayer.currentPositionWhenPlaying / 1000

        // A record is sent only when more than 10 whole seconds were watched and the user's is_vip
        // is "y". 10900 ms gives 10, so nothing is sent.
        if (currentSec > 10 && MyApp.getUserInfo().is_vip == "y") {
            val params = HashMap<String, String>()
            params["id"] = videoDetailData.id ?: ""
            params["type"] = videoDetailData.basicType
            params["time"] = currentSec.toString()
            // HistoryAddAction gets the item on success; errors go to ErrorSink.
            ApiClient.request("movie/doHistory",
                String::class.java, params, HistoryAddAction(videoDetailData), ErrorSink)
        }
    }

    /**
     * 视频详情
     */
    private fun videoInfo(videoId: String, position: Int) {
        // Only the newest detail request can call handleVideo, so a slow reply for an item already
        // scrolled past cannot replace the one on screen.
        detailJob?.cancel()
        detailJob =
            ApiClient.request("movie/detail",
                VideoDetailBean::class.java, hashMapOf("id" to videoId),
                success = {
                    it?.run { handleVideo(this, position) }?: ToastUtils.showShort("视频详情加载失败")
                },
                error ={
                    ToastUtils.showShort(it.message ?: "视频详情加载失败")
                }
            )
    }

    override fun initViews() {
        super.initViews()

        iv_back.clickWithTrigger {
            requireActivity().onBackPressed()
        }

        tv_rank.clickWithTrigger {
            it.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.icon_arrow_up,
                0
            )
            showPopup()
        }
        ivSearch.clickWithTrigger {
            SearchAct.start(requireContext())
        }

        // The screen stays on while this fragment exists; onDestroy clears the flag.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initRecyclerView()
        getVideoClassifyInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // All players are released, the keep-screen-on flag is removed and the countdown shared
        // with each row's player view is cancelled.
        GSYVideoManager.releaseAllVideos()
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        countDownTimer.cancel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(refresh: RefreshEvent) {
        // Event code 35 carries the play-line index as an Int; 45 (a video bought) reloads the current detail.
        if (refresh.isCode(RefreshEvent.REFRESH_LINE_NAME)) {
            linePos = refresh.data as Int
        } else if (refresh.isCode(RefreshEvent.PAGE_BUY_SUCCESS)) {
            startCheck(currentPosition)
        }
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onStart() {
        super.onStart()
        // The fragment listens for bus events only between onStart and onStop, so lines posted
        // while it is stopped do not change linePos.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    override fun onVisibleToUserChanged(isVisibleToUser: Boolean, invokeInResumeOrPause: Boolean) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause)
        if (isVisibleToUser) {
            // Playback resumes only if a player has set a play position, which setupVideoPlayer
            // does. When the fragment is hidden it pauses and saves the watch record.
            if (GSYVideoManager.instance().playPosition >= 0) {
                GSYVideoManager.onResume()
            }
        } else {
            GSYVideoManager.onPause()
            uploadWatchRecord(currentPosition)
        }
    }

    fun setOrder(order: String) {
        // The list is hidden until the new first page arrives, and loadMovieList's success
        // callback shows it again.
        rv_video.alpha = 0f
        this.mSearchByMe = true
        this.mFilter = order
        currentPage = 1
        // A page still loading for the old order is dropped, so the new order's first page loads now.
        pageJob?.cancel()
        // The flag is cleared by hand so that loadMovieList's guard lets the new request through.
        isLoading = false
        loadMovieList()
    }

    override fun getLayout(): Int {
        return R.layout.frg_home_short
    }


}
