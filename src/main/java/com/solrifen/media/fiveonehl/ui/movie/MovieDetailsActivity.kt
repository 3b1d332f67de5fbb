/*
 * Shows one video's detail page and its player. The launching intent supplies the id, the start
 * time and the link id, and onResume asks MovieDetailsViewModel to load that video. Each
 * detailInfo emission rebuilds the player, the info views, the episode list, the ads, the price
 * cover, the related tabs and the click listeners from the new bean. Other LiveData observers
 * drive the loading dialog, the error layouts and the line label. An episode tap writes
 * linkIdMulti, whose observer reloads the video with that link. onStop and onNewIntent record
 * history, onPause pauses playback and cancels the countdown job, and onDestroy releases all
 * players.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.tools.DeepLinkRouter
import com.solrifen.media.fiveonehl.utils.setTagsText
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.event.EventSubscription
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import com.solrifen.media.fiveonehl.bean.response.home.AdBean
import com.solrifen.media.fiveonehl.core.MyThemeViewModelActivity
import com.solrifen.media.fiveonehl.ui.dialog.BuyDiamondDialog
import com.solrifen.media.fiveonehl.ui.dialog.ComicsChapterRobotDialog
import com.solrifen.media.fiveonehl.ui.dialog.MovieLineChooseDialog
import com.solrifen.media.fiveonehl.ui.dialog.UpgradeVipDialog
import com.solrifen.media.fiveonehl.ui.index.ViewPagerAdapter
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import com.solrifen.media.fiveonehl.ui.search.TagDetailActivityNew
import com.solrifen.media.fiveonehl.ui.share.ShareActivity
import com.solrifen.media.fiveonehl.ui.vip.BuyActivity
import com.solrifen.media.fiveonehl.ui.wallet.RechargeActivity
import com.solrifen.media.fiveonehl.view.video.LoadingDialog
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.act_video_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.solrifen.media.fiveonehl.net.ApiClient

class MovieDetailsActivity  : MyThemeViewModelActivity<MovieDetailsViewModel>() {
    companion object {
        /**
         * Builds the launch intent. startTime is in seconds, because initPlay multiplies it by
         * 1000 before seeking; an empty linkId means no specific link was asked for, and a null or
         * empty id makes onCreate call onBackPressed.
         */
        fun start(context: Context, id: String?, startTime: Int = 0, linkId: String = "") {
            val starter = Intent(context, MovieDetailsActivity::class.java)
                .putExtra("id", id)
                .putExtra("startTime", startTime)
                .putExtra("link_id", linkId)

            context.startActivity(starter)
        }

        /**
         * Parses both video.money and the user's balance as doubles, treating a null or unparsable
         * value as 0.0, and passes balance >= price to result synchronously. Example: money "30"
         * and balance "25.5" give false; money "abc" gives a price of 0.0, so any balance passes.
         */
        fun checkMoneyForBuyVideo(video: VideoDetailBean, result: (Boolean) -> Unit = {}) {
            val buyMoney = try {
                video.money?.toDouble() ?: 0.0
            } catch (e: Exception) {
                0.0
            }

            val myMoney = try {
                MyApp.userInfo.balance?.toDouble() ?: 0.0
            } catch (e: Exception) {
                0.0
            }
            result.invoke(myMoney >= buyMoney)
        }
    }
    /**
     * Created on the first loading signal and set back to null after the delayed dismiss, so a
     * later loading cycle builds a fresh dialog.
     */
    internal var loadingDialog : LoadingDialog ?= null
    /**
     * While this is non-null, startLimitCountDown will not launch a second job; onPause cancels
     * the job and clears the field.
     */
    private var jobCountDown: Job? = null

    /**
     * Read from the intent in onCreate and replaced in onNewIntent; every loadMovie and addHistory
     * call passes this value.
     */
    internal var mId: String? = null
    internal var mVideoDetailBean: VideoDetailBean? = null
    /**
     * Preview limit in seconds, copied from linkCurMaxPre on each progress tick and compared with
     * playback milliseconds after multiplying by 1000.
     */
    var maxPre: Long = 0
    private var mLineChooseDialog: MovieLineChooseDialog? = null
    /**
     * displayVideoInfo starts the promotional countdown only while this is null.
     */
    var counter: CountDownTimer? = null
    override fun getLayoutId(): Int {
        return R.layout.act_video_detail
    }
    val viewModel: MovieDetailsViewModel by viewModels()


    /**
     * Seconds to seek to on first play; the default 0 means no seek is set.
     */
    private val mStartTime by lazy {
        intent.getIntExtra("startTime", 0)
    }
    /**
     * Empty when the intent has no link_id. Reloads use it, and initPlay compares it with
     * linkIdMulti to decide whether the start time still applies.
     */
    internal val mLinkId by lazy {
        intent.getStringExtra("link_id") ?: ""
    }
    /**
     * A tap puts the chosen link id into linkIdMulti, whose observer reloads the video, and the
     * tap index into episodePosition, which initView uses to scroll the list back to that episode.
     */
    private val episodeAdapter: EpisodeAdapter by lazy {
        EpisodeAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val itemBean = adapter.getItem(position) as VideoDetailBean.MultiLinks
                viewModel.linkIdMulti.value = itemBean.id
                viewModel.episodePosition.value = position
            }
        }
    }

    /**
     * Each ad opens its own link through DeepLinkRouter.
     */
    private val adAdapter: AdAdapter by lazy {
        AdAdapter().apply {
            setOnItemClickListener { adapter, _, position ->
                val adBean = adapter.getItem(position) as AdBean
                DeepLinkRouter.openUrl(this@MovieDetailsActivity, adBean.link)
            }
        }
    }

    /**
     * detailInfo can emit many times, so this flag limits reportUserBehave to one event per
     * activity instance.
     */
    private var firstReport = true
    /**
     * Section of the last loaded bean, with "normal" as the default.
     */
    private var position: String = "normal"
    override fun viewModelInstance(): MovieDetailsViewModel {
        return viewModel
    }

    /**
     * 初始化 Info Fragment
     */
    private val mMovieDescInfoFragment by lazy {
        // The callback lets the fragment read live activity state when it needs it: the link id, a
        // fixed page label and position code, the current preview limit and the current detail
        // bean. getMaxPre uses !!, so linkCurMaxPre must already hold a value when the fragment
        // calls it.
        MovieDescInfoFragment.newInstance(
            intent.getStringExtra("id"),
            object : IUserLinkCallback {
                override fun getUserLink(): String? {
                    return mLinkId
                }
                override fun getPage(): String? {
                    return "播放页"
                }

                override fun getPosition(): String? {
                    return "59"
                }

                override fun getMaxPre(): Long {
                    return viewModel.linkCurMaxPre.value!!.toLong()
                }

                override fun getVideoDetailBean(): VideoDetailBean? {
                    return viewModel.detailInfo.value
                }
            })
    }
    override fun bindEvent() {
        // The info fragment replaces whatever frag_content holds; the rest of this method only
        // registers observers and the back button.
        supportFragmentManager.beginTransaction().replace(R.id.frag_content, mMovieDescInfoFragment).commit()
        iv_back.setOnClickListener {
            onBackPressed()
        }
        // Each emission re-renders the whole page through initView, so the tabs, listeners and
        // play start it sets up are all set again on every reload.
        viewModel.detailInfo.observe(this) {
            mVideoDetailBean = it
            position = it.position
            initView(it)
        }

        viewModel.linkName.observe(this) {
            iv_line.text = it
        }
        // Only one dialog is shown at a time. Hiding waits 100 ms and then checks again that the
        // activity is alive and the dialog is still showing before dismissing it.
        viewModel.loading.observe(this) { it ->
            if (it.isLoading) {
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(this)
                }
                if (!loadingDialog!!.isShowing) {
                    loadingDialog!!.show()
                }
            }else{
                if (loadingDialog?.isShowing == true) {
                    Handler().postDelayed({
                        if (!isFinishing && !isDestroyed && loadingDialog?.isShowing == true) {
                            loadingDialog?.dismiss()
                            loadingDialog = null
                        }
                    }, 100)
                }
            }
        }
        // The fl_cb_yz view follows the state's visibility, and a FAIL state also requests a new
        // code through doRefreshPicVerCode.
        viewModel.picVerState.observe(this, Observer<VideoDetailBean.PicVerState> {
            fl_cb_yz.isVisible = it.visibility == View.VISIBLE
            if (it == VideoDetailBean.PicVerState.FAIL) {
                viewModel.doRefreshPicVerCode()
            }
        })
        // MovieDetailsPlayerObserver, built with the view model and this activity, handles each
        // change of the current link.
        viewModel.linkCur.observe(this, MovieDetailsPlayerObserver(viewModel, this))
        // Retry reloads with the intent's link id, not the episode chosen through linkIdMulti. The
        // click listener is reattached every time the error turns on.
        viewModel.showError.observe(this, {
            if (it) {
                error_view.visibility = View.VISIBLE
                /**错误布局 重试*/
                btn_retry.clickWithTrigger {
                    btn_retry.setProgress(true)
                    viewModel.loadMovie(mId, mLinkId, "app_start_ad")
                }
            } else {
                error_view.visibility = View.GONE
                btn_retry.setProgress(false)
            }
        })
        // This retry calls getMovieDetail(mId, false) rather than loadMovie, so only the detail
        // request is repeated.
        viewModel.showPlayError.observe(this,{
            if (it) {
                layout_error.visibility = View.VISIBLE
                /**错误布局 重试*/
                btn_recheck_line.clickWithTrigger {
                    viewModel.getMovieDetail(mId, false)
                }
            } else {
                layout_error.visibility = View.GONE
            }
        })
        viewModel.countdown.observe(this) { }
        // The observer ignores its argument and reads the current value. Any non-null link marks
        // the fragment as no longer first and reloads the video with that link.
        viewModel.linkIdMulti.observe(this, Observer {
            mMovieDescInfoFragment.isFirst = false
            viewModel.linkIdMulti.value?.let {
                viewModel.loadMovie(mId, it, "app_start_ad")
            }
        })
    }

    /**
     * Sends one behaviour event per section: "cartoon" and "short" each have their own key, and
     * every other section uses the normal movie key.
     */
    private fun reportUserBehave(position: String) {
        if (firstReport) {
            firstReport = false

            when (position) {
                "cartoon" -> MineViewModel.userBehave("app_details_cartoon")
                "short" -> MineViewModel.userBehave("app_details_short_movie_collection")
                else -> MineViewModel.userBehave("app_details_normal_movie")
            }
        }
    }

    /**
     * 加载数据
     */
    private fun initView(bean: VideoDetailBean) {
        //不同的分区不同的埋点
        reportUserBehave(bean.position)

        //相似视频 or 相似动漫 or 相似短剧
        when (bean.position) {
            "cartoon" -> tv_more_tip.text = "更多相似动漫"
            "short" -> tv_more_tip.text = "更多相似短剧"
            else -> tv_more_tip.text = "更多相似视频"
        }

        // The play start is posted with a 500 ms delay inside initPlay, so the views set up after
        // this call are ready before playback begins.
        initPlay()
        showBottom(bean)

        // Keeps the chosen episode visible after a reload rebuilds the list.
        viewModel.episodePosition.value?.let {
            tv_episode_rec.scrollToPosition(it)
        }
        displayVideoInfo(bean)
        displayAds()
        MovieDescInfoFragment.mVideoDetailBean = bean
        // When a captcha is required, the robot dialog is shown and bindPriceCover is skipped, so
        // the price cover views keep whatever state they had before.
        if (bean.play_error_type.equals("captcha")) {//验证码
            ComicsChapterRobotDialog(
                this, viewModel,"",
                {}).show(
                supportFragmentManager,
                "ComicsChapterRobotDialog"
            )
        }else{
            bindPriceCover(bean)
        }
        // Listeners are reattached on every load, so each click handler captures the latest bean.
        initListener(bean)
    }
    /**
     * Handles three cases. need_vip shows the VIP cover; need_buy shows members the member price
     * and shows others both prices; any other value hides both covers. Example: with money "20"
     * and origin_money "50", a non-member sees "50 购买" and "开通会员20钻石购买".
     */
    private fun bindPriceCover(bean: VideoDetailBean) {
        if(bean.play_error_type.equals("need_vip")){
            tv_need_vip.visibility = View.VISIBLE
            tv_need_diamond.visibility = View.GONE
            vip_tips.text = "试看内容，观看完整版请开通会员"
        }else if(bean.play_error_type.equals("need_buy")){
            if(MyApp.userInfo.isVipUser()){
                tv_need_vip.visibility = View.VISIBLE
                tv_need_diamond.visibility = View.GONE
                vip_btn.visibility = View.GONE
                tv_vip_ll.visibility = View.VISIBLE
                tv_vip_tip.text = "会员${bean.money}钻石购买"
                vip_tips.text = "试看内容，观看完整版请解锁"
            }else{
                tv_need_vip.visibility = View.GONE
                tv_need_diamond?.visibility = View.VISIBLE
                tv_money_txt.text = bean.origin_money+" 购买"
                tv_vip_money_txt.text = "开通会员${bean.money}钻石购买"
            }
        }else{
            tv_need_vip.visibility = View.GONE
            tv_need_diamond?.visibility = View.GONE
        }

    }
    /**
     * 加载广告
     */
    private fun displayAds() {
        // The ads come from the global config, not from the bean, so every video shows the same
        // list; an empty list hides the whole banner block.
        val ads = MyApp.config.common_detail_ad
        if (ads.isNotEmpty()) {
            banner_layout.visibility = View.VISIBLE
            adAdapter.setNewData(ads)
            banner.adapter = adAdapter
        } else {
            banner_layout.visibility = View.GONE
        }


    }

    /**
     * 详情数据
     *
     * @param bean
     */
    private fun displayVideoInfo(bean: VideoDetailBean) {
        // The banner only shows when is_show_countdown is "y" and the timestamp is above zero; a
        // repeat start is blocked by the jobCountDown check in startLimitCountDown.
        if (bean.promotional_ad.is_show_countdown == "y") {
            // toLong() parses the server string, so a value such as "0" hides the banner.
            if (bean.promotional_ad.countdown_timestamp.toLong() > 0) {
                ll_buy_limit_time.visibility = View.VISIBLE
                if (counter == null) {
                    startLimitCountDown(bean)
                }
            } else {
                ll_buy_limit_time.visibility = View.GONE
            }
        } else {
            ll_buy_limit_time.visibility = View.GONE
        }

        Glide.with(this).load(bean.video_user.img).circleCrop().into(ivAvatar)

        // Only "y" counts as already following; any other value shows the follow button.
        if (bean.video_user.is_follow == "y") {
            iv_follow.visibility = View.GONE
        } else {
            iv_follow.visibility = View.VISIBLE
        }
        tvUserName.text = bean.video_user.nickname
        tv_video_name.text = bean.name
        // Rewrites the title with its tags in the given colour. Tapping a tag opens the tag page
        // for this video's section.
        setTagsText("#22F5EE", tv_video_name, tv_video_name.text.toString(), tags = bean.tags) {
            TagDetailActivityNew.start(this, it.id, bean.position)
        }

        tvHeat.text = "热度 ${bean.hot} · ${bean.click}次观看 · 时长${bean.duration}"
        tv_love.text = bean.love
        tv_nolove.text = bean.nolove
        tv_collect.text = bean.favorite

        // Only "y" selects a button, which marks the user's earlier like, dislike or favourite.
        tv_love.isSelected = bean.has_love == "y"
        tv_nolove.isSelected = bean.has_nolove == "y"
        tv_collect.isSelected = bean.has_favorite == "y"

        when (bean.is_more_link) {
            "y" -> episode_layout.visibility = View.VISIBLE
            else -> episode_layout.visibility = View.GONE
        }

        // Episode labels are 1-based strings written onto the link objects before binding; three
        // links get "1", "2" and "3".
        for ((index, item) in bean.links.withIndex()) {
            item.index = (index + 1).toString()
        }

        episodeAdapter.setNewData(bean.links)
        tv_episode_rec.adapter = episodeAdapter

        // The count is simply links.size, so 12 links read "更新至 12 集".
        tv_last_episode.text = "更新至 ${bean.links.size} 集"
        //选集
        tv_last_episode.clickWithTrigger {
            MovieEpisodeDialog.showEpisodeChoose(this, bean).show()
        }
    }

    private fun initListener(bean: VideoDetailBean) {
        // vip_btn and tv_vip_money_txt_ll open the VIP purchase screen, while tv_money_txt_ll and
        // tv_vip_ll open the diamond purchase dialog.
        vip_btn.clickWithTrigger {
            BuyActivity.start(this)
        }
        tv_money_txt_ll.clickWithTrigger {
            showBuyDialog(bean)
        }
        tv_vip_money_txt_ll.clickWithTrigger {
            BuyActivity.start(this)
        }
        tv_vip_ll.clickWithTrigger {
            showBuyDialog(bean)
        }
        iv_follow.clickWithTrigger {
            follow(bean.video_user.id)
        }
        ivAvatar.clickWithTrigger {
            UpHomeActivity.start(this, bean.video_user.id)
        }

        tvUserName.clickWithTrigger {
            UpHomeActivity.start(this, bean.video_user.id)
        }
        tv_love.clickWithTrigger {
            // A null bean id is sent as an empty string.
            val id = bean.id ?: ""
            // On success the server's counts and states are shown.
            viewModel.doZan(id, "love", ZanNumUpdater(this), { })
        }

        tv_nolove.clickWithTrigger {
            val id = bean.id ?: ""
            viewModel.doZan(id, "nolove", ZanNumUpdater(this), { })
        }

        tv_collect.clickWithTrigger {
            val id = bean.id ?: ""
            viewModel.doFavorite(id, FavoriteNumUpdater(this))
        }

        tv_share.clickWithTrigger {
            ShareActivity.start(this)
        }

        // Only VIP users may switch lines, and the dialog receives the current line label. Other
        // users get an upgrade dialog whose action opens BuyActivity.
        iv_line.clickWithTrigger {
            if(MyApp.userInfo.isVipUser()) {
                showLineChooseDialog(bean.play_links, it.text.toString())
            }else{
                UpgradeVipDialog { BuyActivity.start(this) }.show(supportFragmentManager, "vipDialog")
            }
        }

        // Hides the replay layer and restarts playback from the player's own start logic.
        itv_replay.clickWithTrigger {
            rl_replay.visibility = View.GONE
            full_player.startPlayLogic()
        }

        ll_buy_limit_time.clickWithTrigger {
            DeepLinkRouter.openUrl(this, bean.promotional_ad.protocol)
        }
    }

    private fun initPlay() {
        val detailPlayer = full_player
        detailPlayer.setHideTopLayoutWhenSmall(true)
        detailPlayer.setShowFullAnimation(false)
        detailPlayer.setNeedLockFull(true)
        detailPlayer.isAutoFullWithSize = true
        detailPlayer.setLooping(false)
        detailPlayer.fullscreenButton.setOnClickListener {
            full_player.startWindowFullscreen(detailPlayer.context, false, true)
        }

        // Each tick refreshes maxPre and posts the current position to duration. Example: with
        // maxPre 30 and a play_error_type other than "none", the player pauses once
        // currentPosition reaches 30000 ms.
        detailPlayer.setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
            maxPre = viewModel.linkCurMaxPre.value!!.toLong()
            viewModel.duration.postValue(currentPosition.toLong())
            // A preview stops at max_preview_time (seconds); the price cover stays shown.
            if (viewModel.detailInfo.value?.play_error_type != "none" && currentPosition >= maxPre * 1000) detailPlayer.onVideoPause()
        }
        // The seek is set only when mStartTime is positive, and the play start runs 500 ms after
        // this call.
        Handler().postDelayed({
            if (mStartTime > 0) {
                // The start time applies when the intent had no link, no episode has been chosen,
                // or the chosen episode is the intent's link. Example: startTime 90 with links "a"
                // and "a" seeks to 90000 ms; with "a" and "b" it seeks to 0.
                val seekTime = if (mLinkId.isEmpty() || viewModel.linkIdMulti.value.isNullOrEmpty() || mLinkId == viewModel.linkIdMulti.value) {
                    mStartTime * 1000L
                } else {
                    0L
                }
                detailPlayer.setSeekOnStart(seekTime)
            }
            detailPlayer.startPlayLogic()
        }, 500)
    }

    private fun showBottom(bean: VideoDetailBean) {
        // Builds one VideoFragment per detail_menus entry, and the titles come from the same list
        // in the same order, so tabs and pages line up.
        val titles = bean.detail_menus.map { it.name }
        val fragments = ArrayList<Fragment>()
        when (bean.position) {
            "cartoon" -> {
                for (menu in bean.detail_menus) {
                    val filter = menu.filter
                    // The top-level keys of the filter JSON become a string map. If parsing fails,
                    // the entries read before the error stay and the rest are dropped; a null or
                    // empty filter gives an empty map.
                    val filterMap = HashMap<String, String>().apply {
                        if (!filter.isNullOrEmpty()) {
                            try {
                                val jsonObject = JSONObject(filter)
                                val keys: Iterator<String> = jsonObject.keys()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    val value = jsonObject.getString(key)
                                    this[key] = value
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // The sections differ only in the fragment type and the last argument: cartoon
                    // passes TYPE_CARTOON with 1, short passes TYPE_MOVIE_DETAIL with 3, and all
                    // others pass TYPE_MOVIE_DETAIL with 2.
                    fragments.add(VideoFragment.newInstance(filterMap, VideoFragment.TYPE_CARTOON, 1))
                }
            }
            "short" -> {
                for (menu in bean.detail_menus) {
                    val filter = menu.filter
                    val filterMap = HashMap<String, String>().apply {
                        if (!filter.isNullOrEmpty()) {
                            try {
                                val jsonObject = JSONObject(filter)
                                val keys: Iterator<String> = jsonObject.keys()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    val value = jsonObject.getString(key)
                                    this[key] = value
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    fragments.add(VideoFragment.newInstance(filterMap, VideoFragment.TYPE_MOVIE_DETAIL, 3))
                }
            }
            else -> {
                for (menu in bean.detail_menus) {
                    val filter = menu.filter
                    val filterMap = HashMap<String, String>().apply {
                        if (!filter.isNullOrEmpty()) {
                            try {
                                val jsonObject = JSONObject(filter)
                                val keys: Iterator<String> = jsonObject.keys()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    val value = jsonObject.getString(key)
                                    this[key] = value
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    fragments.add(VideoFragment.newInstance(filterMap, VideoFragment.TYPE_MOVIE_DETAIL, 2))
                }
            }
        }
        val pageAdapter = ViewPagerAdapter(supportFragmentManager, fragments)
        tabLayout.visibility = View.VISIBLE
        // The offscreen limit equals the page count, so every page stays alive once created.
        vp_content.offscreenPageLimit = fragments.size
        vp_content.adapter = pageAdapter
        // A new page listener is added on every call and keeps the tab strip in step with swipes.
        vp_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                tabLayout.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
        tabLayout.setViewPager(vp_content, titles.toTypedArray())
        // The tab strip is still bound first and only hidden afterwards when there are no menus.
        if (titles.isEmpty()) {
            tabLayout.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // Back first leaves the player's full-screen window, and only then closes the screen.
        if (GSYVideoManager.backFromWindowFull(this)) return
        super.onBackPressed()
    }

    private fun startLimitCountDown(bean: VideoDetailBean) {
        // The timestamp is truncated to Int, and the countdown runs in a coroutine on the Default
        // dispatcher only when no job exists yet.
        var time = bean.promotional_ad.countdown_timestamp.toLong().toInt()
        if (jobCountDown == null) {
            jobCountDown = GlobalScope.launch(Dispatchers.Default) {
                countLimitCountDown(time, bean)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The id is read before super.onCreate; a null or empty id triggers onBackPressed.
        mId = intent.getStringExtra("id")
        if (mId.isNullOrEmpty()) {
            onBackPressed()
        }
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColorInt(resources.getColor(R.color.black))
            .statusBarDarkFont(false)
            .init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player after the activity's own teardown.
        GSYVideoManager.releaseAllVideos()
    }

    /**
     * History is recorded for the old mId with the current link, or without a link when that is
     * empty, before mId is replaced from the new intent. The next onResume loads the new id.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val linkId = viewModel.linkId.value
        if (linkId.isNullOrEmpty()) {
            viewModel.addHistory(mId)
        } else {
            viewModel.addHistory(mId, linkId)
        }
        mId = intent?.getStringExtra("id")
    }

    /**
     * Stopping the job here lets a later detail emission start the countdown again while counter
     * is still null.
     */
    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
        jobCountDown?.cancel()
        jobCountDown = null
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads with mId and the intent's link id, which also refreshes the page
        // after returning from the purchase or recharge screens.
        viewModel.loadMovie(mId, mLinkId, "app_start_ad")
    }

    override fun onStop() {
        super.onStop()
        // An empty or null link records history by id alone.
        val linkId = viewModel.linkId.value
        if (linkId.isNullOrEmpty()) {
            viewModel.addHistory(mId)
        } else {
            viewModel.addHistory(mId, linkId)
        }
    }

    private fun showLineChooseDialog(playLinks: List<VideoDetailBean.PlayLinksBean>, currentLineName: String) {
        // The dialog is built once and reused; its lines are refreshed only when it is not already
        // showing.
        if (mLineChooseDialog == null) {
            mLineChooseDialog = MovieLineChooseDialog.showMovieLineChoose(this, viewModel)
        }
        if (mLineChooseDialog?.isShowing == false) {
            mLineChooseDialog?.setLineDatas(playLinks, currentLineName)
            mLineChooseDialog?.show()
        }
    }

    private fun showBuyDialog(bean: VideoDetailBean) {
        // Members pay money and others pay origin_money. A balance equal to the price is enough.
        val toPay: String = if (MyApp.userInfo.isVipUser()) bean.money else bean.origin_money
        // The dialog shows the amount due, the original price, the member price and the creator,
        // and enough is worked out here. Example: a non-member with origin_money "50" and balance
        // "30" gets false. Cancel opens the recharge screen, and the confirm action runs
        // doBuyVideo.
        val videoPrice: String = bean.origin_money
        val vipPrice: String = bean.money
        val creatorName = bean.video_user.nickname
        val balance: String = MyApp.userInfo.balance

        BuyDiamondDialog("本内容需购买观看",
            content = toPay,
            price = videoPrice,
            buyPrice = vipPrice,
            creator = creatorName,
            enough = balance.toDouble() >= toPay.toDouble(),
            cancel = {
                RechargeActivity.start(this)
            }, upgrade = {
                doBuyVideo(bean)
            }).show(supportFragmentManager, "BuyDiamondDialog")
    }


    /**
     * The check runs synchronously against bean.money, and BuyVideoFunction receives the boolean
     * result.
     */
    private fun doBuyVideo(bean: VideoDetailBean) {
        // Enough balance buys the video; a short one opens the recharge screen.
        checkMoneyForBuyVideo(bean, BuyVideoFunction(bean, this))
    }
    /**
     * 关注
     */
    private fun follow(userId: String) {
        // Sends the user id to user/doFollow and parses the response's toString as a JSON object
        // into a map. follow_type "1" hides the follow button; any other value, including a
        // missing key or a failed parse, shows it. An EventSubscription carrying the user id and
        // that value, possibly null, is posted either way, and the error callback does nothing.
        ApiClient.request("user/doFollow", Any::class.java, hashMapOf("id" to userId), {
            it?.let {
                val data = it.toString()
                val retMap = HashMap<String, String?>()
                    if (data.isNotEmpty()) {
                        try {
                            val jsonObject = JSONObject(data)
                            val keys: Iterator<String> = jsonObject.keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                val value = jsonObject.getString(key)
                                retMap[key] = value
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                val followType: String? = retMap["follow_type"]

                iv_follow.visibility = if (followType == "1") View.GONE else View.VISIBLE

                EventBus.getDefault().post(EventSubscription(userId, followType))
            }
            }, { })
    }
}
