/*
 * Shows a vertically paged feed of short videos, one per screen, and plays whichever item the
 * pager snaps to. Each snap reports watch time for the item being left, loads the new item's
 * detail through movie/detail and sets up its player. When the user is within four items of the
 * end, the next movie/search page is loaded. The fields datas, currentPosition, linePos and
 * videoDetails are shared by the snap, load and playback paths. Play errors and purchase events
 * come back in through EventBus, which is registered only between onStart and onStop.
 */
package com.solrifen.media.fiveonehl.ui.player

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.event.RefreshEvent
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import com.solrifen.media.fiveonehl.core.MyThemeFragment
import com.solrifen.media.fiveonehl.view.gravityLibrary.GravityPagerSnapHelper
import app.tools.HistoryAddAction
import app.tools.ErrorSink
import kotlinx.android.synthetic.main.frg_short_video.*
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import com.blankj.utilcode.util.LogUtils
import org.greenrobot.eventbus.EventBus
import com.solrifen.media.fiveonehl.utils.CountDownHelper
import com.solrifen.media.fiveonehl.AppConfig
import com.solrifen.media.fiveonehl.net.ApiClient
import com.shuyu.gsyvideoplayer.GSYVideoManager

class TkShortFragment : MyThemeFragment<Any?>() {

    private lateinit var mAdapter: ShortViewAdapter
    /**
     * Backing list handed to the adapter, so every change here is followed by a matching
     * notifyItemRange call.
     */
    private var datas: ArrayList<VideoDetailBean> = arrayListOf()

    private var pageJob: Job? = null
    private var detailJob: Job? = null

    /** 是否正在加载 */
    private var isLoading: Boolean = false

    /** 当前是第几页 */
    private var currentPage = 1

    /** 当前选集播放源位置 */
    private var linePos = 0

    /**当前播放的视频索引*/
    private var currentPosition = 0
    /**
     * Detail of the video now being played; playVideo reads its play_links and name.
     */
    private var videoDetails: VideoDetailBean? = null
    /**
     * One timer shared by every player view through setVideoInfo and cancelled in onDestroy.
     */
    private var countDownTimer = CountDownHelper()


    companion object {
        const val KEY = "videoId"

        @JvmStatic
        fun newInstance() =
                TkShortFragment().apply {
                    arguments = Bundle()
                }
    }

    /** 短视频的id */
    private var videoId = ""

    /** 是否是用户自己操作的搜索 */
    private var mSearchByMe = false

    // 当前已经选择的筛选条件
    private var mFilter = ""


    /**
     * 处理播放错误，切换到下一个播放源
     * @param videoDetails 视频详情
     */
    private fun handlePlayError(videoDetails: VideoDetailBean) {
        // Steps to the next play source and wraps around: with 3 links, linePos 2 becomes 3 and
        // then resets to 0.
        linePos++
        if (linePos >= videoDetails.play_links.size) {
            linePos = 0
        }
        // linePos has already been updated; the posted event sets it again through onMessageEvent
        // while the fragment is started.
        EventBus.getDefault().post(RefreshEvent(RefreshEvent.REFRESH_LINE_NAME, linePos))
    }

    override fun getLayout() = R.layout.frg_short_video

    override fun initViews() {
        super.initViews()

        videoId = (requireArguments().getString(KEY) as String?).toString()

        // Keeps the screen awake while videos play; onDestroy clears the flag.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initRecyclerView()
    }


    private fun handleSnapPositionChange(position: Int) {
        // Runs only on a real page change, so the watch record goes to the item being left before
        // currentPosition moves on.
        if (currentPosition != position && position <= datas.size) {
            uploadWatchRecord(currentPosition)
            currentPosition = position
            startCheck(position)
            // 判断是否快到列表底部，触发预加载
            if (position >= datas.size - 4 && !isLoading) {
                currentPage++
                loadMovieList()
            }
        }
    }


    private fun handleVideo(
        videoDetailBean: VideoDetailBean,
        position: Int
    ) {
        // Another video starts on its first line: the line index of the last one may not exist in it.
        if (videoDetails?.id != videoDetailBean.id) linePos = 0
        // Stored before the holder check, so videoDetails changes even when the row is off screen
        // and nothing plays.
        videoDetails = videoDetailBean
        val holder: RecyclerView.ViewHolder? =
            rv_video.findViewHolderForAdapterPosition(position)
        val viewHolder = holder as? ShortViewAdapter.ViewHolder.VideoViewHolder
        // A missing holder, or one of another row type, means the detail is fetched but no player
        // is started.
        if (viewHolder != null) {
            viewHolder.customVideoPlayerView.setVideoInfo(videoDetailBean, countDownTimer)
            setupVideoPlayer(videoDetailBean, position)
            playVideo(position)
        }
    }

    /**初始化列表*/
    private fun initRecyclerView() {
        // The adapter shares datas, so later changes to datas reach it without building a new
        // adapter.
        mAdapter = ShortViewAdapter(datas)
        rv_video.layoutManager = LinearLayoutManager(activity)
        rv_video.adapter = mAdapter
        rv_video.itemAnimator = null

        // Each snap reports the adapter position of the item that settled at the bottom gravity
        // edge.
        val helper = GravityPagerSnapHelper(Gravity.BOTTOM, true) { position ->
            handleSnapPositionChange(position)
        }
        helper.attachToRecyclerView(rv_video)
    }


    /**
     * 加载视频列表
     */
    private fun loadMovieList() {
        // Guard against overlapping page requests; setOrder clears it before forcing a reload.
        if (isLoading) return
        isLoading = true
        pageJob = ApiClient.requestList(
            "movie/search",
            VideoDetailBean::class.java,
            hashMapOf("page" to currentPage.toString()).apply {
                // mFilter is a JSON object string. Its top-level keys are copied as string
                // parameters next to page.
                val filter = mFilter
                val filterMap = HashMap<String, String>()
                if (filter.isNotEmpty()) {
                    try {
                        val filterObj = JSONObject(filter)
                        val iterator = filterObj.keys()
                        while (iterator.hasNext()) {
                            val key = iterator.next()
                            val value = filterObj.getString(key)
                            filterMap[key] = value
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // 用户的选择条件优先级最高
                this.putAll(filterMap)
            },
            {
                // A null list changes nothing, including the hidden state setOrder gave the list.
                isLoading = false
                if (it != null) {
                    if (currentPage == 1) {
                        if (it.isNotEmpty()) {
                            // A page-1 result after setOrder replaces the whole list. It releases
                            // the players first and restarts playback at index 0.
                            if (mSearchByMe) {
                                GSYVideoManager.releaseAllVideos()
                                val removedSize = datas.size
                                datas.clear()
                                mAdapter.notifyItemRangeRemoved(0, removedSize)
                                datas.addAll(it)
                                mAdapter.notifyItemRangeInserted(0, datas.size)
                                currentPosition = 0
                                // Delayed so the new rows can be laid out first, because
                                // startCheck does nothing when findViewHolderForAdapterPosition
                                // returns null.
                                rv_video?.postDelayed(
                                    { startCheck(currentPosition) },
                                    100
                                )
                            } else {
                                // A page-1 result without a user search is appended instead.
                                val listPosition = datas.size
                                datas.addAll(it)
                                mAdapter.notifyItemRangeInserted(listPosition, it.size)
                            }
                        } else {
                            if (mSearchByMe) {
                                ToastUtils.showShort("没有相关数据")
                            }
                        }
                    } else {
                        // An empty later page tells the refresh layout there is nothing more to
                        // load.
                        if (it.isEmpty()) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout.finishLoadMore()
                            val listPosition = datas.size
                            datas.addAll(it)
                            mAdapter.notifyItemRangeInserted(listPosition, it.size)
                        }
                    }
                    // 展示RecyclerView展示数据
                    rv_video.alpha = 1f
                }
            },
            {
                // On failure the loading flag is cleared, so the next snap near the end can
                // request a page again.
                isLoading = false
                refreshLayout.finishLoadMore()
            }
        )
    }

    /** 用户已经准备好播放页面+视频 */
    private fun playVideo(position: Int) {
        val holder: RecyclerView.ViewHolder? =
            rv_video.findViewHolderForAdapterPosition(position)
        val viewHolder = holder as? ShortViewAdapter.ViewHolder.VideoViewHolder
        videoDetails?.apply {
            // linePos is 0 for a new video and changes when a play error moves to another source.
            val line = linePos
            //解析播放源
            var videoUrl = when {
                // An empty source list gives an empty URL. Otherwise linePos (0 for a new video,
                // see handleVideo) is within play_links.
                play_links.isNullOrEmpty() -> {
                    ""
                }
                else -> {
                    // Prefers the full stream and falls back to the preview stream when m3u8_url
                    // is empty.
                    val link = play_links[line].m3u8_url
                    if (link.isEmpty()) play_links[line].preview_m3u8_url else link
                }
            }
            //设置播放源
            viewHolder?.customVideoPlayerView?.detailVideoPlayer?.setUp(
                videoUrl,
                true,
                null,
                AppConfig.headers(),
                name
            )
            //播放
            viewHolder?.customVideoPlayerView?.detailVideoPlayer?.startPlayLogic()
        }
    }

    /**初始化播放器*/
    private fun setupVideoPlayer(
        videoDetails: VideoDetailBean,
        position: Int
    ) {
        val holder: RecyclerView.ViewHolder? =
            rv_video.findViewHolderForAdapterPosition(position)
        val viewHolder = holder as? ShortViewAdapter.ViewHolder.VideoViewHolder
        viewHolder?.customVideoPlayerView?.detailVideoPlayer?.apply {
            // Loops the clip and turns off touch gestures on the player surface.
            this.setShowDragProgressTextOnSeekBar(true)
            this.isLooping = true // 循环播放
            setIsTouchWiget(false)
            // Records the adapter position; onVisibleToUserChanged reads playPosition >= 0 to
            // decide whether a player already exists.
            setPlayPosition(position)

            //视频的各种回调
            setVideoAllCallBack(object : GSYSampleCallBack() {

                // The callback holds the detail it was built with, so source rotation uses that
                // video's play_links.
                override fun onPlayError(url: String?, vararg objects: Any?) {
                    super.onPlayError(url, *objects)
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

    /**非广告条目且已显示时加载视频详情*/
    private fun startCheck(position: Int) {
        // Ad items get no detail request, so nothing plays on them.
        if (datas.isEmpty()) return
        val videoItem = datas[position]
        if (videoItem.isAd) return

        val holder: RecyclerView.ViewHolder? =
            rv_video.findViewHolderForAdapterPosition(position)
        // Only a row that is already laid out triggers the detail request; otherwise the call has
        // no effect.
        if (holder != null) {
            // 获取视频id
            val id = videoItem.id
            videoInfo(id, position)
        }
    }

    /**退出切换或离开当前数据了。*/
    private fun uploadWatchRecord(position: Int) {
        if (datas.isEmpty()) return
        val item = datas[position]
        if (item.isAd) return

        val holder: RecyclerView.ViewHolder? =
            rv_video.findViewHolderForAdapterPosition(position)
        if (holder != null) {
            // Non-ad rows are assumed to use the video holder type.
            val viewHolder = holder as ShortViewAdapter.ViewHolder.VideoViewHolder
            val playPosition =
                viewHolder.customVideoPlayerView.detailVideoPlayer.currentPositionWhenPlaying
            // Whole seconds, truncated: 10,999 ms gives 10 and is not reported, while 11,000 ms
            // gives 11 and is.
            val time = playPosition / 1000
            //超过10秒才统计
            if (time > 10 && MyApp.getUserInfo().is_vip == "y") {
                val map = hashMapOf(
                    "id" to (item.id ?: ""),
                    "type" to item.basicType,
                    "time" to time.toString(),
                )
                // Success is handled by HistoryAddAction for this item, failure by ErrorSink.
                ApiClient.request("movie/doHistory", String::class.java, map,
                    HistoryAddAction(item), ErrorSink)
            }
        }
    }

    /**调用详情api*/
    private fun videoInfo(videoId: String, position: Int) {
        // Cancels any earlier detail request, so after fast swipes only the latest item's detail
        // reaches handleVideo.
        detailJob?.cancel()
        detailJob = ApiClient
            .request("movie/detail", VideoDetailBean::class.java, hashMapOf("id" to videoId), {
                if (it == null) {
                    ToastUtils.showShort("视频详情加载失败")
                } else {
                    handleVideo(it, position)
                }
            }, {
                ToastUtils.showShort(it.message ?: "视频详情加载失败")
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d("onDestroy")
        // Releases the players and undoes the keep-screen-on flag set in initViews.
        GSYVideoManager.releaseAllVideos()
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        //倒计时销毁
        countDownTimer.cancel()
    }

    /**
     * 销毁
     */
    override fun onDetach() {
        super.onDetach()
        cancelJob(pageJob,detailJob)
    }

    // 接收event
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshEvent) {
        // REFRESH_LINE_NAME carries the new source index as an Int.
        if (event.isCode(RefreshEvent.REFRESH_LINE_NAME)) {
            linePos = event.data as Int
        } else if (event.isCode(RefreshEvent.PAGE_BUY_SUCCESS)) {
            // After a purchase, the current item's detail is fetched again so it can play with its
            // new state.
            startCheck(currentPosition)
        }
    }

    /**若处于后台，不要再播放了*/
    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onStart() {
        super.onStart()
        // The check avoids registering twice when onStart runs again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**可见时恢复或开始播放，不可见时暂停并上报观看记录*/
    override fun onVisibleToUserChanged(isVisibleToUser: Boolean, invokeInResumeOrPause: Boolean) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause)
        if (isVisibleToUser) {
            LogUtils.d("dd==",GSYVideoManager.instance().playPosition)
            // A negative playPosition means no player was set up yet, so the detail is loaded
            // instead of resuming.
            if (GSYVideoManager.instance().playPosition>=0) {//保证播放器已初始化好
                GSYVideoManager.onResume()
            } else {
                startCheck(currentPosition)
            }
        } else {
            // Hiding the fragment pauses playback and reports the current item's watch time, as a
            // swipe away does.
            GSYVideoManager.onPause()
            uploadWatchRecord(currentPosition)
        }
    }

    fun setOrder(filter: String) {
        // The list stays invisible until the new first page arrives, when loadMovieList sets alpha
        // back to 1.
        rv_video.alpha = 0f //先隐藏列表。
        // Makes the page-1 result replace the list, instead of being appended to it.
        mSearchByMe = true
        mFilter = filter
        currentPage = 1
        // A page still loading for the old order is dropped, so the new order's first page loads now.
        pageJob?.cancel()
        isLoading = false
        loadMovieList()//刷新下！
    }



}
