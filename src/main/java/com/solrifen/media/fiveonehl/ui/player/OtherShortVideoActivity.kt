/*
 * Shows a vertically paged list of short videos whose first batch comes from a JSON file. The
 * start method packs the video id, request parameters, file path, start position, start time and
 * load-more URL into one bundle under KEY. bindEvent reads and parses that file off the main
 * thread, then builds the adapter and a snap helper. Each time a page settles, the previous page's
 * watch time may be uploaded, the new page's details are fetched, and handleVideo configures and
 * starts the player in that page's view holder. currentPosition, linePos, videoDetails and datas
 * are shared across these steps, and pages near the end of the list trigger loading the next
 * batch.
 */
package com.solrifen.media.fiveonehl.ui.player

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.event.RefreshEvent
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.ui.search.SearchAct
import com.solrifen.media.fiveonehl.view.gravityLibrary.GravityPagerSnapHelper
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import app.tools.HistoryAddAction
import app.tools.ErrorSink
import kotlinx.android.synthetic.main.act_other_video.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.blankj.utilcode.util.LogUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import org.greenrobot.eventbus.EventBus
import com.solrifen.media.fiveonehl.utils.CountDownHelper
import com.solrifen.media.fiveonehl.AppConfig
import com.solrifen.media.fiveonehl.net.ApiClient

class OtherShortVideoActivity : MyThemeActivity<Any>() {

    private lateinit var recommendAdapter: ShortViewAdapter
    /**
     * Holds the latest detail request so that videoInfo can cancel it before issuing another one.
     */
    private var detailJob: Job? = null
    var videoDetails: VideoDetailBean? = null
    /**
     * Index into the current video's play_links. It is changed by handleVideo, handlePlayError and
     * REFRESH_LINE_NAME events.
     */
    private var linePos: Int = 0
    /**
     * Request parameters passed through start under "Key2". This is null when the bundle is
     * missing or holds another type, because of the as? cast.
     */
    private val map: HashMap<String, String>? by lazy {
        val bundle = intent.getBundleExtra(KEY)
        bundle?.getSerializable("Key2") as? HashMap<String, String>
    }
    private var currentPosition = 0

    /**
     * Start offset in seconds. setupVideoPlayer turns it into milliseconds for seekOnStart, so 30
     * becomes 30000, and it applies to every page's player.
     */
    private val mStartTime: Int by lazy {
        intent?.getBundleExtra(KEY)?.getInt(startTimeKey, 0) ?: 0
    }
    private val countDownTimer = CountDownHelper()
    private var videoId : String = ""
    /**
     * The adapter is built on this same list instance, so every addAll must be followed by a
     * notify call on recommendAdapter.
     */
    private var datas : MutableList<VideoItemBean> = arrayListOf()

    companion object {
        const val KEY = "bundle"

        const val positionKey = "pos"
        const val isDarkStr = "isDark_boolean"
        const val startTimeKey = "startTimeKey"

        const val loadMoreUrlKey = "loadMoreUrl"
        const val keyJson = "json"

        @JvmStatic
        fun start(context: Context, videoId: String, map: HashMap<String, Any>, filePath: String, position: Int, startTime: Int = 0, loadMoreUrl: String = "movie/search") {
            val intent = Intent(context, OtherShortVideoActivity::class.java)
            val bundle = Bundle()
            bundle.putString("Key", videoId)
            bundle.putSerializable("Key2", map)
            bundle.putInt(positionKey, position)
            bundle.putInt(startTimeKey, startTime)
            bundle.putString(loadMoreUrlKey, loadMoreUrl)
            bundle.putString("file_path", filePath) // Pass the file path in the bundle
            intent.putExtra(KEY, bundle)

            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.act_other_video


    override fun bindEvent() {
        videoId = intent?.getBundleExtra(KEY)?.getString("Key").toString()

        val bundle = intent.getBundleExtra(KEY)

        ivSearch.clickWithTrigger {
            SearchAct.start(this)
        }
        //点击返回键
        iv_back.clickWithTrigger {
            finish()
        }

        // Runs on the main thread and switches to IO only for the file read. Without a path the
        // list stays empty and no adapter is set.
        lifecycleScope.launch(Dispatchers.Main) {
            // Get the file path from the bundle
            val filePath = bundle?.getString("file_path")

            // Check if the file path is valid
            if (filePath == null) {
                LogUtils.e("OtherActivity", "File path is null in the bundle")
                return@launch

            }

            try {
                // Read the file content
                val jsonContent = withContext(Dispatchers.IO) {
                    // Read file content here
                    readFile(filePath)
                }

                datas = parseJsonToVideoList(jsonContent)


                currentPosition = bundle.getInt(positionKey)

                LogUtils.d("dd==", datas.size, currentPosition)

                // Called only after datas is assigned, because the adapter keeps the list
                // reference it receives here.
                initRecyclerView()//初始化视频列表

            } catch (e: IOException) {
                // A missing file reaches this branch through readFile. Parse failures land in the
                // next branch, and both leave the screen without an adapter.
                LogUtils.e("OtherActivity", "Error reading the file at path: $filePath", e)
            } catch (e: Exception) {
                LogUtils.e("OtherActivity", "Error processing the file or JSON", e)
            }
        }
    }

    private fun initRecyclerView() {
        // 配置RecyclerView
        recommendAdapter = ShortViewAdapter(datas, ShortViewAdapter.TYPE_HOME)

        rv_video.adapter = recommendAdapter


        // 设置SnapHelper以支持按页滚动
        val snapHelper = GravityPagerSnapHelper(Gravity.BOTTOM, true) { pos : Int ->
            // 当 Item 被选中后执行的回调
            LogUtils.d("===当前 页停止后" + pos)
            if (currentPosition != pos) {
                if(pos <= datas.size){
                    uploadWatchRecord(currentPosition)
                    currentPosition = pos
                    startCheck(currentPosition)

                    LogUtils.d("===当前 datas.size  = " + datas.size)
                    if(pos >= datas.size-2){
                        // 👇加载下一页数据
                        this@OtherShortVideoActivity.currentPage++
                        // 这里调用网络请求下一页数据的方法
                        loadMovieList()
                    }
                }

            }
        }
        snapHelper.attachToRecyclerView(rv_video)

        // startCheck is delayed 50 ms because findViewHolderForAdapterPosition yields null until
        // the target holder is laid out, and startCheck returns early in that case.
        snapHelper.scrollToPosition(currentPosition)
        rv_video?.postDelayed(Runnable {
            startCheck(currentPosition)
        }, 50)
    }

    private fun loadMovieList() {
        // Uses the URL from the bundle, falling back to "movie/search" when it is absent.
        var loadMoreUrl : String = "movie/search"
        intent?.getBundleExtra(KEY)?.let {
            loadMoreUrl = it.getString(loadMoreUrlKey,"movie/search")?:"movie/search"
        }
        // Writes page and id into the shared map in place before each request. A null map sends
        // null parameters.
        ApiClient.requestList(loadMoreUrl, VideoItemBean::class.java, map?.let { map-> map["page"] = currentPage.toString();map["id"] = videoId;map }, {
            // 处理推荐列表数据
            if (it != null) {
                if (currentPage == 1) {
                    // 第一次加载数据
                    if(it.isNotEmpty()){
                        datas.addAll(it)
                    }

                    recommendAdapter.notifyDataSetChanged()
                } else {
                    // 追加数据
                    if (it.isEmpty()) {
                        // Later pages: an empty result marks the refresh layout as having no more
                        // data. A non-empty one is appended with a ranged insert, so 10 existing
                        // items plus 10 new gives notifyItemRangeInserted(10, 10).
                        refreshLayout.finishLoadMoreWithNoMoreData()// 结束加载（标记没有更多数据）
                    } else {
                        refreshLayout.finishLoadMore()
                        // 更新适配器
                        val startPosition = datas.size // 新数据的起始位置
                        datas.addAll(it)
                        recommendAdapter.notifyItemRangeInserted(startPosition, it.size)
                    }
                }
            }
        }, {
        })
    }

    /**
     * Uses the selected line's m3u8_url and falls back to preview_m3u8_url when it is empty.
     * Returns "" when there are no links. linePos (0 for a new video, see handleVideo) is below play_links.size.
     */
    private fun getVideoUrl(video: VideoDetailBean): String {
        var url = ""
        val playLinks = video?.play_links
        if (playLinks != null && playLinks.isNotEmpty()) {
            url = playLinks[linePos].m3u8_url
            if (url.isEmpty()) {
                url = playLinks[linePos].preview_m3u8_url
            }
        }
        return url
    }

    // 解析 JSON 字符串为 MutableList<VideoItemBean>
    private fun parseJsonToVideoList(json: String): MutableList<VideoItemBean> {
        // The TypeToken keeps the generic element type, so Gson builds VideoItemBean objects
        // instead of maps.
        val gson = Gson()
        val listType = object : TypeToken<MutableList<VideoItemBean>>() {}.type
        return gson.fromJson(json, listType)
    }

    /**
     * Plays videoDetails, which handleVideo sets first. If the holder at position has scrolled
     * away, the safe calls skip setup and playback.
     */
    private fun playVideo(position: Int){
        val viewHolder = rv_video.findViewHolderForAdapterPosition(position);
        val videoHolder: ShortViewAdapter.ViewHolder.HomeVideoViewHolder?=viewHolder as? ShortViewAdapter.ViewHolder.HomeVideoViewHolder
        videoDetails?.let { details ->
            val videoUrl = getVideoUrl(details)
            videoHolder?.customVideoPlayerView?.detailVideoPlayer?.setUp(videoUrl, true, null, AppConfig.headers(), details.name)
            videoHolder?.customVideoPlayerView?.detailVideoPlayer?.startPlayLogic()
        }
    }

    // Function to read file
    private fun readFile(filePath: String): String {
        // The IOException thrown here is caught by the IOException branch in bindEvent.
        val file = File(filePath)
        if (!file.exists()) {
            throw IOException("File does not exist at path: $filePath")
        }
        return file.readText()
    }

    // 视频资源信息查询成功
    private fun handleVideo(videoDetailBean: VideoDetailBean, pos:Int) {
        // Stored even when the page has scrolled away. Player setup and playback only happen while
        // its view holder is still attached. Another video starts on its first line: the line index
        // of the last one may not exist in it.
        if (videoDetails?.id != videoDetailBean.id) linePos = 0
        videoDetails = videoDetailBean

        val viewHolder = rv_video.findViewHolderForAdapterPosition(pos);
        val videoHolder: ShortViewAdapter.ViewHolder.HomeVideoViewHolder?=viewHolder as? ShortViewAdapter.ViewHolder.HomeVideoViewHolder
        // Info and player setup come before playVideo, so the callback and seekOnStart are in
        // place when startPlayLogic runs.
        if (videoHolder != null) {

            //这里要获取的视频信息
            videoHolder.customVideoPlayerView?.setVideoInfo(videoDetailBean, countDownTimer)
            //播放器初始化
            setupVideoPlayer(videoDetailBean,pos)
            //播放视频
            playVideo(pos)
        }


    }

    /**
     * Moves to the next play line and wraps around: with 3 lines, 2 becomes 3 and then 0. It only
     * broadcasts the new index and does not restart playback.
     */
    private fun handlePlayError(videoDetails: VideoDetailBean) {
        linePos++
        if (linePos >= videoDetails.play_links.size) {
            linePos = 0
        }
        EventBus.getDefault().post(RefreshEvent(RefreshEvent.REFRESH_LINE_NAME, linePos))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshEvent) {
        if (event.isCode(RefreshEvent.REFRESH_LINE_NAME)) {
            // The cast assumes an Int payload, which is what handlePlayError posts.
            val pos = event.data as Int
            LogUtils.d("pos=$pos")
            linePos = pos
        } else if (event.isCode(RefreshEvent.PAGE_BUY_SUCCESS)) {
            // After a purchase, the current page's details are fetched again through startCheck.
            startCheck(currentPosition)
        }
    }

    /**
     * The callback captures this call's videoDetails, so error rotation is measured against that
     * video's play_links size.
     */
    private fun setupVideoPlayer(videoDetails: VideoDetailBean, pos: Int) {
        val viewHolder = rv_video.findViewHolderForAdapterPosition(pos);
        val videoHolder: ShortViewAdapter.ViewHolder.HomeVideoViewHolder? = viewHolder as? ShortViewAdapter.ViewHolder.HomeVideoViewHolder
        videoHolder?.customVideoPlayerView?.detailVideoPlayer?.setShowDragProgressTextOnSeekBar(true)
        videoHolder?.customVideoPlayerView?.detailVideoPlayer?.setLooping(true)
        videoHolder?.customVideoPlayerView?.detailVideoPlayer?.setIsTouchWiget(false)
        videoHolder?.customVideoPlayerView?.detailVideoPlayer?.playPosition = pos; //设置播放下标
        videoHolder?.customVideoPlayerView?.detailVideoPlayer?.seekOnStart = mStartTime * 1000L
        videoHolder?.customVideoPlayerView?.detailVideoPlayer?.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onPlayError(url: String?, vararg objects: Any) {
                super.onPlayError(url, *objects)
                handlePlayError(videoDetails)
            }

            override fun onPrepared(url: String?, vararg objects: Any) {
                super.onPrepared(url, *objects)
            }

            override fun onQuitFullscreen(url: String?, vararg objects: Any) {
                super.onQuitFullscreen(url, *objects)
            }
        })
    }

    /**
     * Ads never fetch details. Non-ad pages fetch only when their holder exists.
     */
    private fun startCheck(position: Int) {
        if (datas.isEmpty()) return
        // position is an adapter position, so it must be a valid index into datas.
        val item = datas[position]
        if (!item.getIsAd()) {
            rv_video.findViewHolderForAdapterPosition(position) ?: return
            val id: String = item.id
            videoInfo(id, position)
        }

    }

    /**
     * Called with the page being left, before currentPosition changes. For example, 15400 ms
     * played becomes 15 s, which is over 10, so a VIP user's record is posted. Exactly 10 s is not
     * sent.
     */
    private fun uploadWatchRecord(position: Int) {
        if (datas.isEmpty()) return
        val item = datas[position]
        if (item.getIsAd()) return
        val vh = rv_video.findViewHolderForAdapterPosition(position) ?: return
        // 上传播放历史记录
        val time: Int = (vh as ShortViewAdapter.ViewHolder.HomeVideoViewHolder).customVideoPlayerView.detailVideoPlayer.getCurrentPositionWhenPlaying()/1000
        if (time > 10 && MyApp.getUserInfo().is_vip == "y") {
            val map = HashMap<String, Any>()
            map["id"] = item.id ?: ""
            map["type"] = item.getBasicType()
            map["time"] = "$time"
            ApiClient.request("movie/doHistory", String::class.java, map, HistoryAddAction(item),
                ErrorSink)
        }
    }

    /**
     * A null success result and a request error both end in a toast. Only a non-null result
     * reaches handleVideo.
     */
    private fun videoInfo(id: String,position: Int) {
        detailJob?.cancel()

        detailJob = ApiClient.request("movie/detail", VideoDetailBean::class.java, hashMapOf(
            "id" to id), {
            if (it != null) {
                handleVideo(it,position)
            }else{
                ToastUtils.showShort("视频详情加载失败")
            }
        },{
            ToastUtils.showShort(it.message ?: "视频详情加载失败")
        })
    }


    override fun onStart() {
        super.onStart()
        // The guard keeps repeated onStart calls from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player, drops keep-screen-on and stops the countdown that setVideoInfo
        // handed to the players.
        GSYVideoManager.releaseAllVideos()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        countDownTimer.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps layout inside the system bars, with a black status bar and light status bar text.
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColorInt(resources.getColor(R.color.black))
            .statusBarDarkFont(false)
            .init()
    }
}
