/*
 * Hosts the main screen: a ViewPager2 that cannot be swiped, whose pages follow the rg_nav radio
 * group, plus an optional extra tab at index 3 that is added at startup or toggled later through
 * EventBus. onCreate registers the ServerManager receiver, binds AudioPlayerService, may open
 * UnlockActivity, requests user, share and filter data, builds the tabs, then starts a popup
 * chain. The chain first shows the "apps" layer entry, then walks MyApp.getConfig().layer from
 * currentAdPosition, moving to the next entry when a dialog is dismissed or an entry is skipped.
 * onResume updates a floating mini-player bar from the bound audio service.
 */
package com.solrifen.media.fiveonehl.ui.index

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup

import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.event.PositionChangeTab
import com.solrifen.media.fiveonehl.bean.response.home.AdBean
import com.solrifen.media.fiveonehl.core.MyThemeViewModelActivity
import com.solrifen.media.fiveonehl.service.AudioPlayerService
import com.solrifen.media.fiveonehl.ui.dialog.ActivityReminderDialog
import com.solrifen.media.fiveonehl.ui.dialog.NoticeDialog
import com.solrifen.media.fiveonehl.ui.index.home.HomeBCYFragment
import com.solrifen.media.fiveonehl.ui.index.home.HomeDarkFragment
import com.solrifen.media.fiveonehl.ui.index.post.HomeCommunityFragment
import com.solrifen.media.fiveonehl.ui.mine.MineFragment1
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import com.solrifen.media.fiveonehl.ui.novel.AudioPlayerActivity
import com.solrifen.media.fiveonehl.ui.player.TiktokFragment
import com.solrifen.media.fiveonehl.ui.settings.UnlockActivity
import com.solrifen.media.fiveonehl.view.text.MyRadioButton
import com.solrifen.media.fiveonehl.view.toPx
import com.qunidayede.service.ServerManager


import kotlinx.android.synthetic.main.activity_index.*

import kotlin.system.exitProcess

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.LogUtils
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import org.greenrobot.eventbus.EventBus
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.solrifen.media.fiveonehl.AppConfig

class IndexActivity : MyThemeViewModelActivity<IndexViewModel>() {

    /**
     * The same instance is registered as a receiver in onCreate and unregistered in onDestroy, so
     * both calls must use this one object.
     */
    private val serviceManager by lazy {  ServerManager(this) }

    /**
     * 动态添加暗网选项
     */
    private val darkRadioButton by lazy {
        // Built once and reused by configUI and toggleHomeDarkFragment, so the same view is
        // inserted at rg_nav index 3 each time; its id rad_dark maps to page 3 in the
        // checked-change listener.
        MyRadioButton(this).apply {
            id = R.id.rad_dark
            text = "暗网"
            setCompoundDrawablesWithIntrinsicBounds(
                null,
                resources.getDrawable(R.drawable.nav_tab4_selector_night),
                null,
                null
            )
            // Zero width with weight 1 makes it share the bar's width equally with the other tabs.
            layoutParams = RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                weight = 1F
            }
            buttonDrawable = null
            setTextColor(resources.getColor(R.color.nav_text_color_selector_night))
            textSize = 11f
            gravity = Gravity.CENTER
            setPadding(0, 4.toPx(), 0, 0)
            compoundDrawablePadding = 1.toPx()

        }
    }

    private val viewModel: IndexViewModel by viewModels()
    override fun getLayoutId(): Int = R.layout.activity_index
    override fun viewModelInstance(): IndexViewModel = viewModel

    companion object {
        /**
         * Plain launch intent with no extras or flags.
         */
        fun start(context: Context) { context.startActivity(Intent(context, IndexActivity::class.java)) }
    }



    /**
     * Shared by the adapter, the radio listener, behaveReport and toggleHomeDarkFragment; it holds
     * 5 pages when the extra tab is present and 4 otherwise, and several index mappings depend on
     * that count.
     */
    private var fragmentList: MutableList<Fragment> = mutableListOf()

    /**
     * 行为上报统计
     */
    private fun behaveReport(index: Int) {
        // Index 3 means the extra tab when there are 5 pages, but the last tab when there are 4.
        // For example, with size 4 and index 3 the key "app_tab_bottom_navigation_5" is reported.
        when (index) {
            0 -> MineViewModel.userBehave("app_tab_bottom_navigation_1")
            1 -> MineViewModel.userBehave("app_tab_bottom_navigation_2")
            2 -> MineViewModel.userBehave("app_tab_bottom_navigation_3")
            3 -> {
                if (fragmentList.size == 5) {
                    MineViewModel.userBehave("app_tab_bottom_navigation_4")
                } else {
                    MineViewModel.userBehave("app_tab_bottom_navigation_5")
                }
            }
            else -> MineViewModel.userBehave("app_tab_bottom_navigation_5")
        }
    }

    /**
     * First read at vp_content.adapter = mPagerAdapter, after configUI has filled the list; it
     * keeps the same list reference, so later inserts or removals must be followed by a notify
     * call.
     */
    private val mPagerAdapter by lazy { MyAdapter(supportFragmentManager, lifecycle, fragmentList) }

    override fun bindEvent() {
        // Starts the service described by serviceManager.serviceIntent.
        serviceManager.context.startService(serviceManager.serviceIntent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 注册 Service 广播接收器
        serviceManager.context.registerReceiver(serviceManager, IntentFilter("com.xjbg.andserver.receiver"))

        // 绑定作品音频播放服务
        bindService(
            Intent(this, AudioPlayerService::class.java),
            getAudioService().connection,
            Context.BIND_AUTO_CREATE
        )

        // 设置了手势密码时打开解锁页面
        if (!TextUtils.isEmpty(AppConfig.getLockPassword())) {
            // Opened on top of this screen whenever a lock password is stored; setup of this
            // activity continues beneath it.
            val intent = Intent(this, UnlockActivity::class.java)
            intent.putExtra("forVerification", false)
            startActivity(intent)
        }

        // UserMsg：请求用户信息
        MineViewModel.getUserInfo()
        // PromoteCode：分享信息
        MineViewModel.getShareInfo()
        // MovieRankingFilter：筛选的条件
        MineViewModel.getMovieRankingFilter()

        configUI()

        // 获取数据中需要展示弹框的内容
        val adsData = MyApp.getConfig().layer
        // Only the first layer entry of type "apps" feeds the initial dialog; null sends
        // showAdDialog straight to showActivityAds.
        val appAdBean = adsData?.find { it.type == "apps" }
        showAdDialog(appAdBean)
    }

    /**
     * ui配置
     */
    private fun configUI() {
        //将视图一一添加到列表中
        fragmentList.apply {
            add(HomeBCYFragment.newInstance())
            add(HomeCommunityFragment.newInstance(BottomTab.Tab4))
            add(TiktokFragment.newInstance())
            // The extra tab is added only when both the config flag and the user flag equal "y".
            if (MyApp.getConfig().is_open_curiosity_tab == "y" && MyApp.getUserInfo().is_curiosity == "y") {
                add(HomeDarkFragment.newInstance())
                // Inserted at index 3 so the radio child index matches the fragment index.
                rg_nav.addView(darkRadioButton, 3)
            }
            add(MineFragment1.newInstance())
        }

        // The offscreen limit equals the page count, so every page is kept alive.
        vp_content.offscreenPageLimit = fragmentList.size
        // Swiping is disabled; pages change only through setCurrentItem from the radio listener.
        vp_content.isUserInputEnabled = false
        vp_content.adapter = mPagerAdapter
        //绑定导航栏和viewPager
        vp_content.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Selecting a page checks the radio button at the same index through changeTab, which
            // also reports the behaviour event.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                changeTab(position)
            }
        })

        rg_nav
            .setOnCheckedChangeListener { _, checkedId ->
                val item = when (checkedId) {
                    R.id.rad_video -> 0
                    R.id.rad_play -> 1
                    R.id.rad_community -> 2
                    R.id.rad_dark -> 3 // 暗网
                    R.id.rad_mine -> { // 我的
                        // rad_mine maps to the last page: 4 when there are 5 pages, 3 when there
                        // are 4.
                        when (fragmentList.size) {
                            5 -> 4
                            else -> 3
                        }
                    }
                    else -> null
                }
                // An unknown id gives null and leaves the page unchanged; false switches pages
                // without a scroll animation.
                item?.let {
                    this@IndexActivity.vp_content.setCurrentItem(it, false)
                }
            }
        // 默认选中第一个选项卡
        rg_nav.check(R.id.rad_video)
    }

    override fun onStart() {
        super.onStart()
        // Guarded because onStart runs on every return to the foreground, while unregister happens
        // only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        serviceManager.context.unregisterReceiver(serviceManager)
        EventBus.getDefault().unregister(this)

        // 解绑音频服务
        if (getAudioService().getService().isServiceRunning) {
            // Clears the bound flag and unbinds only when the service reports that it is running.
            getAudioService().setBound(false)
            unbindService(getAudioService().connection)
        }
    }

    //通过eventBus切换tab
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPositionChange(event: PositionChangeTab) {
        // A tabId of -1 asks for the extra tab to be toggled; any other value is used directly as
        // a page and radio index.
        if (event.tabId == -1) {
            toggleHomeDarkFragment()
        } else {
            this@IndexActivity.changeTab(event.tabId)
        }
    }

    /**
     * Reports the behaviour for pos, then checks the rg_nav child at pos, which must exist and be
     * a MyRadioButton for the cast to succeed.
     */
    private fun changeTab(pos: Int) {
        behaveReport(pos)
        (rg_nav.getChildAt(pos) as MyRadioButton).isChecked = true
    }




    private var startTime = 0L
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Handles a double press to exit. The first press, or any press more than 2000 ms
            // after the last recorded one, shows a toast and records the time. A press within 2000
            // ms exits. For example, presses at 10000 and 11500 differ by 1500, so the app exits.
            // Because startTime starts at 0, the very first press always shows the toast.
            if(System.currentTimeMillis() - startTime > 2000){
                ToastUtils.showShort("再按一次退出程序")
                startTime = System.currentTimeMillis()
            }else{
                exitApp()
            }
            // Returning true stops the default back handling from finishing this activity.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    //退出程序
    private fun exitApp() {
        // Finishes every activity in this task before ending the process; killProcess runs only if
        // exitProcess throws.
        ActivityCompat.finishAffinity(this)
        try {
            //正常退出
            exitProcess(0)
        } catch (e: Exception) {
            //强制退出
            try {
                Process.killProcess(Process.myPid())
            } catch (e2: java.lang.Exception) {
            }
        }
    }


    override fun onResume() {
        super.onResume()

        // 检查音频播放状态
        checkAudioStatus()
    }

    /**
     * 小说悬浮播放控件
     * */
    private fun checkAudioStatus() {
        // When the service is not bound, the bar keeps whatever visibility it had before.
        if (getAudioService().isBound) {
            if (getAudioService().getService().isPlaying.value == true) {
                ll_tools_layout.visibility = View.VISIBLE
                tv_novel_title.text = getAudioService().getService().getNovelDetail().value?.name
                tv_novel_sub_title.text = getAudioService().getService().getChapterInfo().value?.chapter?.name

                // Progress is position*100/duration; for example, 30000 ms of 120000 ms gives 25.
                // The time text is mm:ss, so 75000 ms shows "01:15", followed by totalTime.
                getAudioService().getService().playPosition.observe(this) {
                    progress_bar.progress = it * 100 / getAudioService().getService().player.duration
                    tv_novel_time.text = String.format(
                        "%02d:%02d",
                        (it / 1000) / 60,
                        (it / 1000) % 60
                    ) + " / " + getAudioService().getService().totalTime.value
                }
                Glide.with(this).load(getAudioService().getService().getChapterInfo().value?.chapter?.img)
                    .transform(RoundedCorners(DimenUtils.dp2px(7))).into(circle_iv_music_cover)

                ll_tools_layout.clickWithTrigger {
                    val cid = getAudioService().getService().getChapterInfo().value?.chapter?.id
                    val book = getAudioService().getService().getNovelDetail().value
                    // The click does nothing unless both the chapter id and the book are
                    // available.
                    cid ?: return@clickWithTrigger
                    book ?: return@clickWithTrigger
                    // Stores the current position in seconds as the book's last_time before
                    // opening the full player.
                    book.last_time = (getAudioService().getService().playPosition.value ?: 0) / 1000
                    AudioPlayerActivity.start(this, cid, book)
                }
                iv_pause_button.clickWithTrigger {
                    // Toggles playback, and the icon is changed only in the service's completion
                    // callback.
                    if (getAudioService().getService().isPlaying.value == true) {
                        getAudioService().getService().pause(this) {
                            iv_pause_button.setImageResource(R.drawable.float_play_button)
                        }
                    } else {
                        getAudioService().getService().play(this) {
                            iv_pause_button.setImageResource(R.drawable.float_play_pause)
                        }
                    }
                }
                // If playing, pauses, then stops the service and saves the position in seconds for
                // playingId; the bar is hidden whether or not audio was playing.
                iv_cose_button.clickWithTrigger {
                    if (getAudioService().getService().isPlaying.value == true) {
                        getAudioService().getService().pause(this) {
                            getAudioService().getService().stopSelf()
                            getAudioService().getService().saveProgress(
                                getAudioService().getService().playingId,
                                (getAudioService().getService().playPosition.value ?: 0) / 1000
                            )
                        }
                    }
                    ll_tools_layout.visibility = View.GONE
                }
            } else {
                ll_tools_layout.visibility = View.GONE
            }
        }
    }

    /**
     * currentAdPosition indexes into layer and persists between calls; adLength is the layer size
     * captured by showActivityAds.
     */
    private var currentAdPosition = 0
    private var adLength = 0
    /**
     * 展示活动广告
     */
    private fun showActivityAds() {
        // Returns when layer is null; an "apps" entry shown by showAdDialog was already removed,
        // so it is not counted again.
        val adsData = MyApp.getConfig().layer ?: return
        adLength = adsData.size
        if (adLength > 0) {
            val appAdBean = adsData[currentAdPosition]
            doAdsDialogLogic(appAdBean)
        }
    }

    /**展示下一个广告内容*/
    private fun showNextAd() {
        // Stops at the last index. With adLength 3, positions 0, 1 and 2 are shown, and the call
        // at 2 returns.
        if ((currentAdPosition >= adLength - 1)) {
            // 展示到了数组最后一个时候停止展示新的广告
            return
        }
        currentAdPosition += 1
        val adsData = MyApp.getConfig().layer
        val nextAdBean = adsData?.getOrNull(currentAdPosition)
        nextAdBean ?: return
        // Each following dialog is posted 150 ms later on the main thread.
        Handler(Looper.getMainLooper()).postDelayed({
            doAdsDialogLogic(nextAdBean)
        }, AD_DIALOG_DELAY)
    }

    private val AD_DIALOG_DELAY = 150L

    /**
     * 弹框逻辑
     */
    private fun doAdsDialogLogic(adBean: AdBean) {
        // Entries with empty content are not shown; the chain goes on to the next entry.
        if (adBean.data?.content.isNullOrEmpty()) {
            showNextAd()
            return
        }
        // Notice entries open a NoticeDialog and return without a dismiss hook, so the chain does
        // not advance from this code after a notice.
        if (adBean.type == "notice") {
            showNotice(adBean.data)
            return
        }
        Handler(Looper.getMainLooper()).postDelayed({
            showActivityAdsDialog(adBean)
        }, AD_DIALOG_DELAY)
    }

    private fun showNotice(adData: AdBean.AdNewBean) {
        NoticeDialog(adData, "").show(supportFragmentManager, "noticeDialog")
    }

    /**
     * 展示活动广告弹框
     */
    private fun showActivityAdsDialog(adBean: AdBean) {
        // The dialog is shown before its image is set; dismissing it advances the chain.
        val dialog = ActivityReminderDialog(this)
        dialog.show()
        dialog.setImage(adBean)
        dialog.setOnDismissListener {
            showNextAd()
        }
    }

    /**
     * 展示广告
     */
    private fun showAdDialog(adBean: AdBean?) {
        // hasItems is null when adBean, data or items is null, and that counts as not true.
        val hasItems = adBean?.data?.items?.isNotEmpty()
        if (hasItems == true) {
            // Removed from layer so that the index-based chain in showActivityAds does not show
            // this entry again.
            MyApp.getConfig().layer.remove(adBean) // 主动移除

            // 弹框显示
            val adDialog = AdDialog(adBean!!.data.items.toMutableList())
            adDialog.setOnDismissListener {
                // 弹框消失后展示活动广告
                showActivityAds()
            }
            adDialog.show(supportFragmentManager, "AdDialog")
        } else {
            // 弹框数据都没有则直接走活动广告检测
            showActivityAds()
        }
    }

    /**
     * 动态添加/移除暗网选项卡
     */
    private fun toggleHomeDarkFragment() {
        // A size of 5 means the extra tab is present. The fragment at 3 and the radio child at 3
        // are removed or inserted together so that page and button indices stay aligned.
        if (fragmentList.size == 5) {
            fragmentList.removeAt(3)
            vp_content.adapter?.notifyItemRemoved(3)
            rg_nav.removeViewAt(3)
        } else {
            val homeDarkFragment = HomeDarkFragment.newInstance()
            fragmentList.add(3, homeDarkFragment)
            mPagerAdapter.notifyItemInserted(3)
            rg_nav.addView(darkRadioButton, 3)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.d("requestCode==" + requestCode)
        // Forwards the result only to the page currently shown.
        val fragment = fragmentList[vp_content.currentItem]
        fragment.onActivityResult(requestCode, resultCode, data)
    }
}
