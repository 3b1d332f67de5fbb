/*
 * Shows a vertical feed of short videos, one full-screen page at a time, and plays the page in
 * view. request() loads the list; with an init id it loads that video's detail and its
 * relation_video list instead. bindItem sets up each row's buttons and player, with ad rows
 * handled apart. The pager listener in getLayoutManager calls playVideo for the selected page,
 * which picks a saved line and a preview or full URL for currentPlayer. Each row's player posts
 * EventVideoPlayProgress through EventBus; the fragment listens between onStart and onDestroy to
 * update the progress bar, record watch history and end previews with a purchase dialog.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.net.ApiClient
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.event.EventLine
import com.solrifen.media.fiveonehl.bean.event.EventVideoPlayProgress
import com.solrifen.media.fiveonehl.bean.response.DoResult
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean
import com.solrifen.media.fiveonehl.bean.response.tag.TagBean
import com.solrifen.media.fiveonehl.core.BaseListFragment
import com.solrifen.media.fiveonehl.ui.dialog.DialogCommShortVideo
import com.solrifen.media.fiveonehl.ui.dialog.UpgradePriceDialog
import com.solrifen.media.fiveonehl.ui.index.home.HomeDataHelper
import com.solrifen.media.fiveonehl.ui.movie.MovieDetailsActivity
import com.solrifen.media.fiveonehl.ui.movie.MovieDetailsViewModel
import com.solrifen.media.fiveonehl.ui.post.user.UserPostHomeActivity
import com.solrifen.media.fiveonehl.ui.search.ModuleDetailActivity
import com.solrifen.media.fiveonehl.ui.share.ShareActivity
import com.solrifen.media.fiveonehl.view.ProgressButton
import com.solrifen.media.fiveonehl.view.layoutmanagergroup.viewpager.OnViewPagerListener
import com.solrifen.media.fiveonehl.view.layoutmanagergroup.viewpager.ViewPagerLayoutManager
import com.solrifen.media.fiveonehl.view.text.ImageTextView
import com.solrifen.media.fiveonehl.view.video.ListPlayerView
import com.qunidayede.supportlibrary.utils.GridItemDecoration
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import app.tools.CountFormatter
import app.tools.DeepLinkRouter
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.solrifen.media.fiveonehl.AppConfig
import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 * Description: 短视频主页
 */
@Suppress("NAME_SHADOWING")
class ShortVideoMainFragment : BaseListFragment<VideoDetailBean>() {

    /**
     * Arguments are a Bundle, so the id and the request params live through fragment recreation.
     */
    companion object{

        const val KEY_INIT_ID = "init_id"
        const val KEY_PARAMS = "params"
        /**
         * An empty id (the default) means feed mode: request() asks for a list from "movie/search"
         * rather than one video's detail.
         */
        fun newInstance(id:String= "", params: HashMap<String, String> = HashMap()):ShortVideoMainFragment{
            val fragment = ShortVideoMainFragment()
            val bundle = Bundle()
            bundle.putString(KEY_INIT_ID,id)
            bundle.putSerializable(KEY_PARAMS, params)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Empty map of request headers, given to every row's player through setMapHeadData.
     */
    private val videoPlayHeader: ArrayMap<String, String> by lazy {
        ArrayMap<String, String>()
    }

    private val mInitId: String by lazy {
        // The cast fails if the fragment was built without an init id; newInstance always stores
        // one, even if it is empty.
        arguments?.getString(KEY_INIT_ID) as String
    }

    /**
     * variableId, when set, replaces the init id as the video request() looks for in
     * relation_video.
     */
    private fun getVariableId() = variableId ?: mInitId
    internal var variableId: String? = null
    /**
     * Example: with no variableUrl and an empty init id this yields "movie/search"; with init id
     * "42" it yields "movie/detail".
     */
    private fun getVariableUrl() = variableUrl ?: if (mInitId == "") "movie/search" else "movie/detail"
    private var variableUrl: String? = null


    /**
     * Kept so the comment dialog can be reached after showVideoComment opens it; it is null while
     * detached.
     */
    private var mDialogCommShortVideo: DialogCommShortVideo? = null
    /**
     * Shared with the comment dialog, and its linkCurMaxPre holds the preview limit in seconds
     * that the progress listener enforces.
     */
    val viewModel : MovieDetailsViewModel by viewModels()
    @Suppress("UNCHECKED_CAST")
    private val mRequestParams: HashMap<String, String> by lazy {
        // Arguments that lack a HashMap under KEY_PARAMS give an empty map, not a failure.
        // request() later writes "id", "page" and "ad_code" into this same map, so those keys
        // persist between calls.
        RequestParamsFactory().apply { putAll(arguments?.getSerializable(KEY_PARAMS) as? HashMap<String, String> ?: HashMap()) }
    }
    /**
     * Page to start loading from: "3" gives 3, and a missing value gives 1, as does one that is
     * not a number, such as "abc".
     */
    private val mInitPage by lazy {
        try {
            Integer.parseInt(mRequestParams["page"] ?: "1")
        } catch (e: Exception) {
            1
        }
    }

    // 标签列表，点击进入标签详情 (a new one each time: a row's list keeps the one it is given)
    private val tagAdapter get() = run {
        // Each chip shows only the tag name; tapping opens that tag's detail screen with an empty
        // id if the tag has none.
        object : BaseQuickAdapter<TagBean, BaseViewHolder>(R.layout.item_video_tag) {
            override fun convert(holder: BaseViewHolder, item: TagBean) {
                holder.getView<TextView>(R.id.tv_tag).text = item.name
            }
        }.apply {
            setOnItemClickListener { adapter, _, position ->
                val tag = adapter.data[position] as TagBean
                ModuleDetailActivity.startTag(requireContext(), tag.id ?: "", tag.name, "tag")
            }
        }
    }
    var category: String? = ""
    /**
     * Last selected page. It starts at 0, so the first onPageSelected(0) returns early; playback
     * of the first page comes from onInitComplete.
     */
    private var previous = 0
    /**
     * Index of the page in view. onPageSelected sets it, and so does request() when it finds the
     * init video; onInitComplete and onStop read it.
     */
    var mPosition = 0
    private var hasAddHistory: Boolean = false//短视频是否已记录观看历史
    /**
     * Player of the page in view, set by playVideo. The lifecycle methods, the line-switch event
     * and the price dialog's replay act on this player only.
     */
    var currentPlayer: ListPlayerView? = null
    /**
     * True while a row's bottom overlays are shown; the hide button flips it, and every bind sets
     * it back to true.
     */
    var tool_show = true

    var maxPre = 0L
    val link: MutableLiveData<String> by lazy { MutableLiveData<String>() } //预览/播放 当前链接
    val linkName: MutableLiveData<String> by lazy { MutableLiveData<String>() } //预览/播放 当前链接名
    /**
     * Both indexes are set back to 0 on every bind.
     */
    var link_position = 0 //记录当前link_postion
    var preview_link_position = 0
    lateinit var mHelper : BaseViewHolder
    /**
     * When true, the next resumePlay reloads the list instead of resuming playback, and clears the
     * flag.
     */
    private var mIsBackFromVipCenter: Boolean = false

    override fun getItemLayoutId() = R.layout.list_video_player

    override fun autoRefresh() = false

    /**
     * Builds a pager layout manager that snaps one row per screen and drives playback from its
     * page callbacks.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = object :
                ViewPagerLayoutManager(activity, RecyclerView.VERTICAL) {
            override fun canScrollVertically(): Boolean {
                // With zero or one item, vertical scrolling is off, so a single video cannot be
                // dragged.
                return adapter.data.size > 1
            }
        }
        layoutManager.setOnViewPagerListener(object : OnViewPagerListener {

            override fun onInitComplete() {
                // Ad pages and pages whose type is null are not started automatically. The 300 ms
                // delay lets the first page lay out before playVideo looks up its player view.
                if (adapter.data[mPosition].type != null && adapter.data[mPosition].type != "ad") {
                    Handler().postDelayed({
                        playVideo(mPosition)
                    }, 300)
                }
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                try {
                    // The page being left gets a history record, subject to the 10-second rule in
                    // addHistory; an index that no longer exists is ignored.
                    val data = adapter.data[position]
                    addHistory(data)
                } catch (e: java.lang.Exception) {

                }

            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                // Reselecting the current page (a drag that snaps back) keeps its video playing;
                // another page releases the current player before playVideo.
                if (previous == position) {
                    return
                }
                currentPlayer?.release()

                previous = position
                mPosition = position

                // Same type rule as onInitComplete: only non-ad pages with a type are played.
                if (adapter.data[mPosition].type != null && adapter.data[mPosition].type != "ad") {
                    playVideo(position)
                }
            }
        })

        return layoutManager
    }

    override fun initViews() {
        super.initViews()
        // Both the container and the list get the main background colour so no gap shows between
        // pages.
        video_list_container.setBackgroundColor(resources.getColor(R.color.color_bg_main))
        rv_content.setBackgroundResource(R.color.color_bg_main)
        // Starts the first load itself, from the page given in the params, rather than from page
        // 1.
        initRequestFrom(mInitPage)


    }

    /**
     * Jumps without animation. request() uses it to bring the init video's page into view.
     */
    fun scrollTo(position : Int, rv : RecyclerView){
        rv.scrollToPosition(position)
    }

    @RequiresApi(23)
    private fun showVideoComment(viewModel : MovieDetailsViewModel){
        mDialogCommShortVideo = if(activity==null){
            null
        }else{
            DialogCommShortVideo.showCommentDialog(activity!!,viewModel)
        }
        mDialogCommShortVideo?.show()
    }

    fun viewModelInstance(): MovieDetailsViewModel {
        return viewModel
    }

    fun updateLoveNum(hasLove: Boolean) {

    }
    fun updateCollectNum(hasCollect: Boolean) {

    }
    /**
     * Undoes the EventBus registration made in onStart and frees the page's player.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (currentPlayer != null) {
            currentPlayer?.release()

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPlaying(eventVideoPlayProgress: EventVideoPlayProgress) {
        val itemRootView = getItemRootView()
        val tv_currentPos = itemRootView?.findViewById<TextView>(R.id.tv_curDuration)
        val tv_totalDuration = itemRootView?.findViewById<TextView>(R.id.tv_totalDuration)
        val seekBar = itemRootView?.findViewById<SeekBar>(R.id.progress_foreground)
        tv_currentPos?.text = CommonUtil.stringForTime(eventVideoPlayProgress.currentPosition)
        tv_totalDuration?.text = CommonUtil.stringForTime(eventVideoPlayProgress.duration)
        seekBar?.max = eventVideoPlayProgress.duration
        seekBar?.progress = eventVideoPlayProgress.currentPosition
        // Integer division makes this true from 11000 ms onward: 10999 / 1000 is 10. hasAddHistory
        // limits this record to once per playVideo call.
        if (eventVideoPlayProgress.currentPosition / 1000 > 10 && !hasAddHistory) {
            hasAddHistory = true;
            addHistory(eventVideoPlayProgress.video)
        }
        if (eventVideoPlayProgress.currentPosition % 1000 * 120 == 0) {
            addHistory(eventVideoPlayProgress.video)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventLine?) {
        val itemRootView = getItemRootView()
        if (event != null) {
            val tv_spinner = itemRootView?.findViewById<ImageTextView>(R.id.tv_spinner_short)
            tv_spinner?.setText(event.lineName)
            currentPlayer?.setUp(event.link ?: "", true, "")
            currentPlayer?.startPlayLogic()
        }


    }


    private fun addHistory(video: VideoItemBean) {
        // Plays of 10 seconds or less are not recorded. Example: 25400 ms passes, 25400 / 1000 =
        // 25, and "25" is sent as the time.
        if (video.curPlayDuration / 1000 <= 10) {
            return
        }
        val params: HashMap<String, String> = HashMap()
        params["id"] = video.id ?: ""
        params["type"] = video.basicType
        params["time"] = (video.curPlayDuration / 1000).toString()
        // Both the reply and any error are ignored, so a failed record is simply lost.
        ApiClient.request<String>("movie/doHistory", String::class.java, params, {

        }, { })
    }

    private fun doLove(id: String, success: (Any?) -> Unit = {}, error: (Exception) -> Unit = {}) {
        // Serves the collect button in bindItem; the reply is read as a DoResult there.
        HomeDataHelper.doLove(id, "1", "", success, error)
    }

    fun doZan(id: String, success: (Any?) -> Unit = {}, error: (Exception) -> Unit = {}) {
        // Serves the like button in bindItem.
        HomeDataHelper.doZan(id, "", success, error)
    }


    @RequiresApi(23)
    override fun bindItem(helper: BaseViewHolder, item: VideoDetailBean) {
        // These fields are shared by the whole fragment, so every bind resets them. mHelper ends
        // up holding the last bound holder, which need not be the visible page. The row's own
        // player is bound below; currentPlayer stays the visible page's (playVideo).
        tool_show = true;
        preview_link_position = 0
        link_position = 0
        mHelper = helper
        if (item.type != null) {
            // Ad rows show only the ad image and a download button that opens item.link; the early
            // return leaves the player, buttons and listeners of an ad row unbound.
            if (item.type == "ad") {
                helper.setGone(R.id.ll_player, true)
                helper.setGone(R.id.ll_player_ad, false)
                Glide.with(requireContext())
                    .load(item.img_x)
                    .placeholder(R.drawable.ic_place_holder)
                    .skipMemoryCache(true).into(helper.getView<ImageView>(R.id.img_player_ad))

                helper.getView<ProgressButton>(R.id.btn_download_ad).clickWithTrigger { _: ProgressButton ->
                    DeepLinkRouter.openUrl(requireContext(),item.link)
                }
                return

            } else {
                helper.setGone(R.id.ll_player, false)
                helper.setGone(R.id.ll_player_ad, true)
            }
        }
        val ll_buy = helper.getView<LinearLayout>(R.id.ll_buy_coin)
        val tv_buy_vip = helper.getView<TextView>(R.id.tv_buy_vip)
        val tv_buy_coin = helper.getView<TextView>(R.id.tv_buy_coin)
        val tv_buy_coin_tips = helper.getView<TextView>(R.id.tv_buy_coin_tips)
        val tv_user_name = helper.getView<TextView>(R.id.tv_name_videouser)
        val rowPlayer: ListPlayerView? = helper.getView(R.id.video_player)
        // Three cases. "need_vip" shows the VIP button. Any other value that is neither "none" nor
        // empty shows the coin bar, and so does null. "none" and "" show neither.
        if ("need_vip" == item.play_error_type) {
            ll_buy.visibility = View.GONE
            tv_buy_vip.visibility = View.VISIBLE
            tv_buy_vip.text = "开通VIP观看完整视频 ${item.duration}"
            tv_buy_vip.setBackgroundResource(R.drawable.btn_update_style)

            tv_buy_vip.clickWithTrigger {
                // The item is looked up by the holder's current position at click time, so a
                // detail that playVideo put in place of the bound item is the one shown and
                // bought.
                val playError = adapter.data[helper.adapterPosition].play_error
                val playErrorType = adapter.data[helper.adapterPosition].play_error_type
                val balance = "当前余额：${MyApp.getUserInfo().balance ?: 0}金币"
                val buyTips = "${adapter.data[helper.adapterPosition].money}金币解锁"
                // The first callback does nothing; the second buys the video through doBuyVideo.
                UpgradePriceDialog(false,"试看结束",play_error = playError,play_error_type = playErrorType, balanceTip = balance,  unlockTip = buyTips, {}, {
                    doBuyVideo(adapter.data[helper.adapterPosition])
                }).show(childFragmentManager,"vipDialog")
            }
        } else if (item.play_error_type != "none" && item.play_error_type != "") {
            ll_buy.visibility = View.VISIBLE
            tv_buy_vip.visibility = View.GONE
            tv_buy_coin_tips.text = "支付${item.money}金币观看完整视频 ${item.duration}"
            // isPreviewEnd = false shows the price dialog as an offer before the preview has
            // ended.
            ll_buy.clickWithTrigger {
                priceDialog(item,isPreviewEnd = false)
            }

        } else {
            ll_buy.visibility = View.GONE
            tv_buy_vip.visibility = View.GONE
        }
        item.video_user?.let {
            tv_user_name.text = "@" + it.nickname
            Glide.with(this).load(item.video_user.img).circleCrop()
                .into(helper.getView<ImageView>(R.id.civ_head))

            // The follow icon is hidden for users already followed ("y").
            if (item.video_user.is_follow == "y") {
                helper.setGone(R.id.iv_userFollow, true)
            } else {
                helper.setGone(R.id.iv_userFollow, false)
            }
        }
        helper.getView<ImageView>(R.id.iv_userFollow).clickWithTrigger { _: ImageView ->
            val hasFollow = !adapter.getItem(helper.adapterPosition).hasFollow
            helper.setGone(R.id.iv_userFollow, hasFollow)
            item.is_follow = if (hasFollow) "y" else "n"
            val params: HashMap<String, String> = HashMap()
            params["id"] = adapter.getItem(helper.adapterPosition).video_user.id
            // Only the error callback is written here; success goes to FollowSubscriptionCallback.
            ApiClient.request<Any>("user/doFollow",
                    Any::class.java, params, FollowSubscriptionCallback, { _ ->
                val followed = item.is_follow == "y"
                helper.setGone(R.id.iv_userFollow, !followed)
                item.is_follow = if (followed) "n" else "y"
            })


        }
        if (item.play_links.size > 0) {
            val tv_spinner = helper.getView<ImageTextView>(R.id.tv_spinner_short)
            // Shows the first line's name; playVideo replaces it with the saved line once the page
            // plays.
            tv_spinner.text = item.play_links.get(0).name
        }
        //点击进入用户个人主页
        helper.getView<RelativeLayout>(R.id.ll_mine_info).clickWithTrigger { _: RelativeLayout ->
            UserPostHomeActivity.start(requireContext(), adapter.data[helper.adapterPosition].video_user.id)
        }


        //播放/暂停切换
        helper.getView<ImageView>(R.id.iv_state_play_pause).clickWithTrigger { it : ImageView ->
            if(rowPlayer?.isPlaying == true)
            { //如果播放
                // The icon is selected while playing and cleared while paused.
                it.isSelected = false
                rowPlayer?.playToPause()
            }
            else //如果暂停
            {
                rowPlayer?.pauseToResume()
                it.isSelected = true
            }
        }
        helper.getView<ImageView>(R.id.iv_showorhiden).clickWithTrigger {
            if (tool_show) {
                // The bottom tools use INVISIBLE rather than GONE, so they keep their space while
                // hidden.
                helper.getView<LinearLayout>(R.id.ll_bottom_tool).visibility = View.GONE
                helper.getView<LinearLayout>(R.id.ll_bottom_content).visibility = View.GONE
                helper.getView<LinearLayout>(R.id.ll_tools_bottom).visibility = View.INVISIBLE
                tool_show = !tool_show
            } else {
                helper.getView<LinearLayout>(R.id.ll_bottom_tool).visibility = View.VISIBLE
                helper.getView<LinearLayout>(R.id.ll_bottom_content).visibility = View.VISIBLE
                helper.getView<LinearLayout>(R.id.ll_tools_bottom).visibility = View.VISIBLE
                tool_show = !tool_show
            }

        }

        //评论
        helper.getView<ImageTextView>(R.id.itv_comment_count).clickWithTrigger {
            // The dialog gets the same view model, so the video id has to be set before it opens.
            viewModel.currentVideoId.value = item.id
            showVideoComment(viewModel)
        }

            //收藏
        val itv_collect = helper.getView<ImageTextView>(R.id.itv_collect)
        // A blank or "0" count shows the word itself instead of a number.
        itv_collect.text = getShowFavorTxt(item.favorite)
        itv_collect.clickWithTrigger {
            doLove(item.id, { result ->
                if (result != null && result is DoResult) {
                    itv_collect.text = getShowFavorTxt(result.favorite)
                    updateCollectNum(result.has_favorite == "y")
                }

            }, { _ ->
            })
        }
        //喜欢
        val itv_love = helper.getView<ImageTextView>(R.id.itv_love)
        itv_love.text = getShowLoveTxt(item.love)
        itv_love.isSelected= item.has_love=="y"
        itv_love.clickWithTrigger {
            doZan(item.id,
                    { result ->
                        if (result != null && result is DoResult) {
                            itv_love.text = getShowLoveTxt(result.love)
                            updateLoveNum(result.has_love == "y")
                            item.has_love = result.has_love
                            itv_love.isSelected = item.has_love=="y"
                        }
                    },
                    { _ ->

                    }
            )
        }


        // Read at bind time; -1 means the holder is not laid out, and then setPlayPosition is
        // skipped.
        val layoutPosition = helper.layoutPosition
        // Shown for every row that reaches this point, including rows whose type is null.
        helper.setGone(R.id.ll_player, false)
        helper.setGone(R.id.ll_videoMsg, false)

        val progress_foreground = helper.getView<SeekBar>(R.id.progress_foreground)
        // Starts at 0 on each bind; onEventPlaying later sets max to the duration, so the value is
        // in milliseconds.
        progress_foreground.progress = 0
        progress_foreground.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek; progress written by onEventPlaying has fromUser
                // false.
                if (fromUser) rowPlayer?.seekTo(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })

        val iv_full_screen = helper.getView<ImageView>(R.id.iv_video_fullscreen)
        // Starts disabled and is handed to LineSwitchVideoCallback along with the row.
        iv_full_screen.isEnabled = false
        rowPlayer?.apply player@{
            setRotateViewAuto(false)
            Glide.with(this).load(item.img_x).placeholder(R.drawable.ic_place_holder)
                .skipMemoryCache(true)
                .into(mCoverImage)
            GSYVideoOptionBuilder().apply {
                setCacheWithPlay(true).setShowFullAnimation(false)
                setRotateViewAuto(false).setThumbPlay(true).setIsTouchWiget(false)
                // The tag joins the layout position and the shared link, such as "3" + "x" giving
                // "3x", or "3null" while link is unset.
                setShowPauseCover(false).setMapHeadData(videoPlayHeader).setPlayTag(layoutPosition.toString() + link.value)
                // The shared link may still be empty; playVideo later calls setUp with the real
                // URL for the page in view.
                setUrl(link.value ?: "" ).setLooping(true)
                if (layoutPosition != -1) {
                    setPlayPosition(layoutPosition)
                }
                build(this@player)
            }
            setVideoAllCallBack(LineSwitchVideoCallback(helper, this@ShortVideoMainFragment, iv_full_screen))

            setOnToggleClickListener {
                if (isPlaying) playToPause() else resumePlay()
            }

            // Saves the position on the item, where addHistory reads it, and posts it for
            // onEventPlaying. Example: a preview limit of 15 seconds pauses the video once
            // currentPosition reaches 15000 ms and opens the price dialog as the end of the
            // preview.
            setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
                (helper.getView<ImageView>(R.id.iv_state_play_pause)).isSelected =true
                item.curPlayDuration=currentPosition
                EventBus.getDefault().post(EventVideoPlayProgress(progress, secProgress, currentPosition, duration, item))
                if (viewModel.linkCurMaxPre.value != null && currentPosition >= viewModel.linkCurMaxPre.value!!.toInt() * 1000) {
                    onVideoPause()
                    priceDialog(item,isPreviewEnd = true)

                }

            }
            setOnEndListener {
                // A locked video that plays to its end also shows the end-of-preview dialog.
                if (item.play_error_type != "none") {
                    priceDialog(item,isPreviewEnd = true)

                }
            }

            iv_full_screen.clickWithTrigger {
                startWindowFullscreen(context, false, true)
            }
        }

        val tv_name = helper.getView<TextView>(R.id.etv_name)
        tv_name.text = item.name.toString()

        val rv_tag = helper.getView<RecyclerView>(R.id.rv_tag)
        val tagAdapter = tagAdapter // an adapter of its own, so that each row shows its own tags
        tagAdapter.setNewData(item.tags?.toMutableList())
        rv_tag.adapter = tagAdapter
        rv_tag.layoutManager = LinearLayoutManager(rv_tag.context, RecyclerView.HORIZONTAL, false)
        // Horizontal gap between tags is 3 dp, with no top, bottom or edge spacing.
        if (rv_tag.itemDecorationCount == 0) { //初始化之后记得判断是否有了分割线   解决多重分割线问题
            val builder = GridItemDecoration.Builder(rv_tag.context)
            builder.verticalSpace = DimenUtils.dp2px(0.0)
            builder.color = ContextCompat.getColor(rv_tag.context, R.color.transparent)
            builder.horizontalSpace = DimenUtils.dp2px(3.0)
            builder.includeTop = false
            builder.includeBottom = false
            builder.includeEdge = false
            rv_tag.addItemDecoration(GridItemDecoration(builder))
        }
         helper.getView<ImageTextView>(R.id.itv_download).clickWithTrigger {
            // Locked videos show their play_error text instead of starting a download.
            if (item.play_error_type != "none") {
                Toast.makeText(it.context, item.play_error, Toast.LENGTH_SHORT).show()
            } else DownloadClickListener(item)(it)
        }

        helper.getView<ImageTextView>(R.id.itv_share).clickWithTrigger {
          ShareActivity.start(requireContext())
        }
    }



    override fun onStop() {
        // Records the page in view when the fragment stops; the 10-second rule in addHistory still
        // applies.
        super.onStop()
        try {
            addHistory(adapter.data[mPosition])
        } catch (e: java.lang.Exception) {

        }
    }

    override fun onStart() {
        super.onStart()
        // The check keeps a repeated onStart from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        resumePlay()
    }

    /**
     * Resumes or restarts the player of the page in view. Nothing plays while that page shows its
     * lock overlay, fl_dialog_disable.
     */
    private fun resumePlay() {
        if (mIsBackFromVipCenter) {
            mIsBackFromVipCenter = false
            request()
        } else {
            val itemView = getItemRootView()
            val dialog_disable = itemView?.findViewById<FrameLayout>(R.id.fl_dialog_disable)
            if (dialog_disable?.visibility != View.VISIBLE) {
                currentPlayer?.apply {
                    // A paused player carries on from its position; in any other state playback
                    // starts from its setup.
                    if (currentState == GSYVideoView.CURRENT_STATE_PAUSE) {
                        pauseToResume()
                    } else {
                        startPlayLogic()
                    }
                }
            }
        }
    }

    override fun onPause() {
        // Pauses this page's player and then the shared GSYVideoManager.
        super.onPause()
        currentPlayer?.playToPause()
        GSYVideoManager.onPause()
    }


    /**
     * Example: null, "" and "0" give "收藏"; any other count goes through CountFormatter.
     */
    private fun getShowFavorTxt(count: String?) = if (count.isNullOrBlank() || TextUtils.equals("0", count)) "收藏" else CountFormatter.format(count)
    private fun getShowLoveTxt(count: String?) = if (count.isNullOrBlank() || TextUtils.equals("0", count)) "点赞" else CountFormatter.format(count)


    private fun getItemRootView(): View? {
        // The page in view is taken as the first child attached to rv_content.
        return rv_content.getChildAt(0)
    }

    fun playVideo(position: Int) {
        currentVideoPosition = position
        // Clearing this lets onEventPlaying record history once for this new play.
        hasAddHistory = false
        val itemRootView = getItemRootView()
        // Out of range gives null, and then only currentPlayer is updated.
        var video = try {
            adapter.data[position]
        } catch (e: java.lang.Exception) {
            null
        }
        currentPlayer = itemRootView?.findViewById(R.id.video_player)
        var lineIndex = 0
        if (video != null && video.play_links != null) {
            if (video.play_links.size > 0) {
                disableDialog = itemRootView?.findViewById(R.id.fl_dialog_disable)
                currentPlayer?.apply {
                    disableDialog?.visibility = View.GONE
                    if (AppConfig.getLinkId() != "") {
                        var savedLine = 0
                        for (link in video.play_links.withIndex()) {
                            if (link.value.id == AppConfig.getLinkId()) {
                                savedLine = link.index
                            }
                        }
                        lineIndex = savedLine
                        val tv_spinner = itemRootView?.findViewById<ImageTextView>(R.id.tv_spinner_short)
                        tv_spinner?.setText(video.play_links[savedLine].name)
                    } else {
                        val tv_spinner = itemRootView?.findViewById<ImageTextView>(R.id.tv_spinner_short)
                        tv_spinner?.setText(video.play_links[0].name)
                    }
                    //如果该视频存在需要解锁的情况，则判断是否应该播放预览视频

                    if (video.play_error_type == "none") {
                        // Free videos clear the limit, so the progress listener never cuts them
                        // off.
                        viewModel.linkCurMaxPre.value = null
                        getCurrentPlayer()?.setUp(video.play_links[lineIndex].m3u8_url ?: "", true, "")
                    } else {
                        viewModel.linkCurMaxPre.value = video.play_links[lineIndex].max_preview_time
                        getCurrentPlayer()?.setUp(video.play_links[lineIndex].preview_m3u8_url ?: "", true, "")

                    }
                    // Started 500 ms after setUp.
                    Handler().postDelayed({
                        startPlayLogic()
                    }, 500)
                }
            } else {
                video.id?.apply {
                    // hideLoading receives (true, detail) on success and (false, null) on failure;
                    // only a non-null detail changes anything.
                    loadMovie(this,hideLoading = {b,detailBean ->
                        if(detailBean!=null){
                            // Replaces the bare item so later clicks, which look the item up by
                            // position, see the full detail.
                            adapter.data[position] = detailBean
                            if (adapter.data[position].play_links!=null){

                                val linkId = AppConfig.getLinkId()

                                // Locked videos take the preview URL and its time limit, free ones
                                // the full m3u8. With a saved id and no matching line, link and
                                // linkName keep their earlier values.
                                if (adapter.data[position].play_error_type != "none") {
                                    if (linkId=="") {
                                        linkName.value = adapter.data[position].play_links[0].name
                                        viewModel.linkCurMaxPre.value = adapter.data[position].play_links[0].max_preview_time
                                        link.value=adapter.data[position].play_links[0].preview_m3u8_url
                                    } else {
                                        for (l in adapter.data[position].play_links.withIndex()) {
                                            if (l.value.id == linkId) {
                                                link.value=adapter.data[position].play_links[l.index].preview_m3u8_url
                                                linkName .value = adapter.data[position].play_links[l.index].name

                                            }
                                        }
                                    }
                                } else {
                                    if (linkId=="") {
                                        linkName.value = adapter.data[position].play_links[0].name
                                        link.value = adapter.data[position].play_links[0].m3u8_url
                                    } else {
                                        for (l in adapter.data[position].play_links.withIndex()) {
                                            if (l.value.id == linkId) {
                                                link.value = adapter.data[position].play_links[l.index].m3u8_url
                                                linkName.value = adapter.data[position].play_links[l.index].name

                                            }
                                        }
                                    }
                                }
                                // Rebinding every row makes bindItem pick up the new link, and the
                                // EventLine below makes onMessageEvent restart currentPlayer on
                                // it.
                                adapter.notifyDataSetChanged()
                                EventBus.getDefault().post(EventLine(linkName.value,link.value))
                            }
                        }
                        if (b==true&&detailBean!=null) {
                            if (detailBean.video_user.is_follow == "y") {
                                itemRootView?.findViewById<ImageView>(R.id.iv_userFollow)?.visibility=View.GONE
                                Glide.with(this@ShortVideoMainFragment).load(detailBean.video_user.img).circleCrop()
                                    .into(itemRootView?.findViewById<ImageView>(R.id.civ_head) as ImageView)

                            }

                            // The saved line (the last match, else the first), as chosen above.
                            val line = detailBean.play_links.indexOfLast { it.id == AppConfig.getLinkId() }.coerceAtLeast(0)
                            val tv_spinner = itemRootView?.findViewById<ImageTextView>(R.id.tv_spinner_short)
                            tv_spinner?.setText(detailBean.play_links[line].name)
                            val tv_user_name = itemRootView?.findViewById<TextView>(R.id.tv_name_videouser)
                            tv_user_name?.setText("@" + detailBean.video_user.nickname)
                            // Locked videos whose preview is not over show the lock overlay
                            // instead of playing. In every other case the overlay is hidden and
                            // the full URL starts.
                            disableDialog = itemRootView?.findViewById(R.id.fl_dialog_disable)
                            currentPlayer?.apply {
                                if (detailBean.play_links != null){
                                    getCurrentPlayer()?.setUp(detailBean.play_links[line].m3u8_url?:"", true, "")
                                    if (detailBean.play_error_type != "none" && !detailBean.isPreviewOver) {
                                        disableDialog?.visibility = View.VISIBLE
                                    } else {
                                        disableDialog?.visibility = View.GONE
                                        getCurrentPlayer()?.visibility = View.VISIBLE
                                        startPlayLogic()
                                    }
                                }
                            }
                        }
                    })
                }
            }
        }
    }

    override fun request(): Job {
        // This is the shared params map, so the id and page written here stay in it for later
        // calls.
        val params = mRequestParams
        params["id"] = mInitId
        params["page"] = currentPage.toString()
        if (mInitId != "") {
            // With an init id, the video is located among relation_video and scrolled to. When it
            // is absent, its detail leads, followed by its related videos, at position 0.
            return ApiClient.request<VideoDetailBean>(getVariableUrl(), VideoDetailBean::class.java, params, { bean ->
                var found = false
                // Only the first page locates the initial video; later pages add nothing from this
                // branch, and a null reply ends the load with nothing.
                if (currentPage != firstPage || bean == null) didRequestComplete(null)
                // Example: page one with relation_video ids 5, 7, 9 and variable id 7 completes
                // with all three and scrolls to index 1.
                if (currentPage == firstPage && bean != null) {
                    for ((index, video) in bean.relation_video.withIndex()) {
                        if (TextUtils.equals(video.id, getVariableId())) {
                            found = true
                            mPosition = index
                            didRequestComplete(bean.relation_video)
                            scrollTo(mPosition, rv_content)
                            break
                        }
                    }
                    if (!found) {
                        // A fresh BooleanRef is passed each time.
                        HomeDataHelper.loadMovieDetail(getVariableId()) { detail ->
                            RequestVideoCallback(this, Ref.BooleanRef())(detail != null, detail)
                        }
                    }
                }
            }, {
                didRequestError()
            })
        }
        // Feed mode: one page of videos from getVariableUrl(), with the ad code that the detail
        // load also sends.
        params["ad_code"] = "video_mix_vertical"
        return ApiClient.requestList<VideoDetailBean>(getVariableUrl(), VideoDetailBean::class.java, params, { list ->
            didRequestComplete(list)
        }, {
            didRequestError()
        })
    }

    /**
     * Set by playVideo to the page it last started.
     */
    var currentVideoPosition =0
        /**
         * With enough balance the server buys the item, then its detail is loaded again and the
         * line it unlocks plays (DoBuyVideoConfirmCallback); otherwise recharge opens.
         */
        fun doBuyVideo(item: VideoDetailBean) {
            MovieDetailsActivity.checkMoneyForBuyVideo(item, DoBuyVideoConfirmCallback(this, item))

        }


        /**
         * Lock overlay of the page in view, found again by each playVideo call; resumePlay looks
         * it up by itself.
         */
        var disableDialog: FrameLayout? = null

        fun loadMovie(id: String, hideLoading: (Boolean?, VideoDetailBean?) -> Unit = { _, _ -> }) {
            val params: HashMap<String, String> = HashMap()
            params["id"] = id
            params["ad_code"] = "video_mix_vertical"
            // The default hideLoading ignores both outcomes.
            ApiClient.request("movie/detail",
                    VideoDetailBean::class.java, params, {
                hideLoading(true, it)
            }, {
                hideLoading(false, null)
            })
        }

    /**
     * isPreviewEnd tells the dialog whether the preview has run out or the user opened the offer.
     */
    private fun priceDialog(video: VideoDetailBean,isPreviewEnd : Boolean) {
        val playError = video.play_error
        val playErrorType = video.play_error_type
        val balance = "当前余额：${MyApp.getUserInfo().balance ?: 0}金币"
        val buyTips = "${video.money}金币解锁"
        // Replay seeks currentPlayer, not necessarily this video's row, back to 0 and restarts it
        // after 500 ms.
        val replayPreview: (() -> Unit) = {
            currentPlayer?.seekTo(0)
            Handler().postDelayed({
                currentPlayer?.startPlayLogic()
            }, 500)
        }
        val buyVideo : (() -> Unit) = {
            doBuyVideo(video)
        }

        // Shown under the tag "vipDialog", the same tag as the dialog in bindItem.
        UpgradePriceDialog(isPreviewEnd,"试看结束",play_error = playError,play_error_type = playErrorType, balanceTip = balance,  unlockTip = buyTips,replayPreview, buyVideo).show(childFragmentManager,"vipDialog")


    }


}
