/*
 * Shows one novel chapter as text, with previous/next navigation, a chapter list, auto-scrolling,
 * reading settings, like and favourite toggles, and a paywall for locked chapters. bindEvent finds
 * the chapter's position in the novel's chapter list, wires the buttons and asks the view model
 * for the chapter's details. A chain of LiveData observers then takes over: the detail bean shows
 * either the paywall or the content, audio chapters are handed to the audio player, and text
 * chapters are downloaded over OkHttp and shown as a single adapter item. chapterId and
 * indexCurrent track the current chapter, while contentSize, darkMode and the two colour fields
 * are read by the adapter on every bind.
 */
package com.solrifen.media.fiveonehl.ui.novel

import me.jessyan.progressmanager.ProgressManager
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.solrifen.media.fiveonehl.MyApp
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.novel.NovelDetailInfoBean
import com.solrifen.media.fiveonehl.core.MyThemeViewModelActivity
import com.solrifen.media.fiveonehl.ui.dialog.AutoChangePageDialog
import com.solrifen.media.fiveonehl.ui.dialog.BuyDiamondDialog
import com.solrifen.media.fiveonehl.ui.dialog.ComicsChapterRobotDialog
import com.solrifen.media.fiveonehl.ui.dialog.NovelChapterDialog
import com.solrifen.media.fiveonehl.ui.dialog.NovelReadSettingDialog
import com.solrifen.media.fiveonehl.ui.search.model.ComicsViewModel
import com.solrifen.media.fiveonehl.ui.share.ShareActivity
import com.solrifen.media.fiveonehl.ui.vip.BuyActivity
import com.solrifen.media.fiveonehl.ui.wallet.RechargeActivity
import com.solrifen.media.fiveonehl.view.MarqueeRecyclerView
import com.solrifen.media.fiveonehl.view.text.ImageTextView
import com.qunidayede.supportlibrary.utils.GridItemDecoration
import app.support.download.FileDownloader
import app.support.image.RefererHeaders
import app.tools.ChapterTextCallback
import app.tools.OkHttpCallback
import kotlinx.android.synthetic.main.act_novelchapter_view.*
import me.jessyan.progressmanager.body.ProgressInfo
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.regex.Matcher
import java.util.regex.Pattern
import com.blankj.utilcode.util.ToastUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.bumptech.glide.Glide

/**
 * 小说章节查看
 */
class NovelChapterViewActivity : MyThemeViewModelActivity<ComicsViewModel>() {

    /**
     * Returned from viewModelInstance so the base activity and this class share one
     * ComicsViewModel instance.
     */
    val viewModel: ComicsViewModel by viewModels()
    var chapterId = ""
    var darkMode = false
    /**
     * Set to "1" when auto-run is switched on in the auto-read dialog; settingTools only reveals
     * the chapter buttons while it is "0".
     */
    var scrollState = "0" //滚动状态 0暂停 1滚动
    /**
     * Read lazily from the extras put by start(); the non-null cast throws if the activity is
     * opened without this extra.
     */
    private val mNovelDetailInfoBean by lazy { intent.getSerializableExtra("novelDetailInfoBean") as NovelDetailInfoBean }
    private val mChapterId by lazy { intent.getStringExtra("chapterId") }
    /**
     * Holds the chapter text as a one-element list; the whole chapter is a single adapter row.
     */
    var novelTxt: List<String> = mutableListOf()
    /**
     * Assigned in the adapter's convert on every bind, so it points at the most recently bound
     * row.
     */
    lateinit var chapterTextView: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //状态栏
        ImmersionBar.with(this).let {
            // false requests light status-bar icons, and init() applies the settings to this
            // window.
            it.statusBarDarkFont(false)
            it.init()
        }
        // Replaces the initial resource ids with resolved colour ints, which the adapter passes
        // straight to setBackgroundColor and setTextColor.
        dayNightColorBg = resources.getColor(R.color.white)
        dayNightColorContent = resources.getColor(R.color.black)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_novelchapter_view
    }

    override fun viewModelInstance(): ComicsViewModel {
        return viewModel
    }
    /**
     * The reading-settings dialog reassigns these together with contentSize; any change reaches
     * the text only after the adapter rebinds.
     */
    var dayNightColorBg = R.color.white
    var dayNightColorContent = R.color.black
    var contentSize = 14f
    /**
     * Toggles the previous/next buttons when the text row is tapped: they appear only if hidden
     * and not auto-scrolling, otherwise both are hidden. Both always end up with the same
     * visibility.
     */
    private fun settingTools() {
        if (findViewById<ImageTextView>(R.id.tv_previous_chapter).visibility == View.GONE && scrollState=="0") {
            findViewById<ImageTextView>(R.id.tv_previous_chapter).visibility = View.VISIBLE
            findViewById<ImageTextView>(R.id.tv_next_chapter).visibility = View.VISIBLE
        } else {
            findViewById<ImageTextView>(R.id.tv_previous_chapter).visibility = View.GONE
            findViewById<ImageTextView>(R.id.tv_next_chapter).visibility = View.GONE
        }

    }

    private fun showAutoReadDialog() {
        // The dialog and the recycler use inverted speed scales, and 11 minus the value converts
        // between them. For example, recycler speed 10 shows as 1 in the dialog, and a choice of 3
        // sets the recycler to 8.
        AutoChangePageDialog(speed = 11-findViewById<MarqueeRecyclerView>(R.id.rv_comicschapter_txts).getSpeed()) { speed, switch ->
            if (switch == true) {
                    findViewById<MarqueeRecyclerView>(R.id.rv_comicschapter_txts).speed = 11L - speed
                    findViewById<MarqueeRecyclerView>(R.id.rv_comicschapter_txts).setAutoRun(true)
                    findViewById<MarqueeRecyclerView>(R.id.rv_comicschapter_txts).start()
                // Recorded so that settingTools keeps the chapter buttons hidden while the text
                // scrolls by itself.
                scrollState = "1"
            } else {
                // Switching off stops the scroll but leaves the chosen speed in place.
                findViewById<MarqueeRecyclerView>(R.id.rv_comicschapter_txts).setAutoRun(false)
                findViewById<MarqueeRecyclerView>(R.id.rv_comicschapter_txts).stop()
            }
        }.show(supportFragmentManager, "NovelChapterViewActivity")
    }

    private fun showReadSettingDialog() {
        // The callback passes the font size, an unused value, a palette index from 0 to 4 and a
        // night flag. An index outside 0–4 keeps the previous colours.
        NovelReadSettingDialog { contentSizeSelect, _, dayNightSelect, night ->
            contentSize = contentSizeSelect
            // When night is true, the adapter ignores the palette and uses black background with
            // light gray text.
            darkMode = night
            when (dayNightSelect) {
                0 -> {
                    //日间
                    dayNightColorBg = resources.getColor(R.color.white)
                    dayNightColorContent = resources.getColor(R.color.black)
                }

                1 -> {
                    //护眼
                    dayNightColorBg = Color.parseColor("#FFF7D4")
                    dayNightColorContent = Color.parseColor("#511b00")
                }

                2 -> {
                    //绿色
                    dayNightColorBg = Color.parseColor("#DFF5DA")
                    dayNightColorContent = resources.getColor(R.color.black)
                }

                3 -> {
                    //褐色
                    dayNightColorBg = Color.parseColor("#483836")
                    dayNightColorContent = Color.parseColor("#d9bbb1")
                }

                4 -> {
                    //深蓝
                    dayNightColorBg = Color.parseColor("#213258")
                    dayNightColorContent = Color.parseColor("#abb9ca")
                }
            }
            // Rebinds every row so convert applies the new size and colours to the text already on
            // screen.
            novelContentAdapter.notifyDataSetChanged()

        }.show(supportFragmentManager, "ComicsChapterViewActivity")

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun bindEvent() {
        chapterId = mChapterId.toString()
        // Scans the whole list, so the last chapter with a matching id wins; if no id matches,
        // indexCurrent stays 0. For example, with ids [a, b, c] and chapterId "b", indexCurrent
        // becomes 1.
        for (i in 0 until mNovelDetailInfoBean.chapter.size) {
            if (chapterId == mNovelDetailInfoBean.chapter[i].id) {
                indexCurrent = i
            }
        }

        tv_titleRight.clickWithTrigger { ShareActivity.start(this@NovelChapterViewActivity) }
        btn_open_vip.clickWithTrigger { BuyActivity.start(this@NovelChapterViewActivity) }
        tv_vip_tip.clickWithTrigger { BuyActivity.start(this@NovelChapterViewActivity) }
        iv_titleLeftIcon.clickWithTrigger { onBackPressed() }
        tv_previous_chapter.fadeWhenTouch()
        tv_next_chapter.fadeWhenTouch()
        tv_novelchapter_list.fadeWhenTouch()
        // Initial states come from the detail bean; later taps use the server's reply to set the
        // selection instead of simply flipping it.
        tv_love.isSelected = (mNovelDetailInfoBean.has_love == "y")
        tv_collect.isSelected = (mNovelDetailInfoBean.has_favorite == "y")
        tv_love.clickWithTrigger {
            viewModel.doZan(mNovelDetailInfoBean.id ?: "", "love", "novel", {
                tv_love.isSelected = it?.has_love == "y"
            }, {
            })
        }
        tv_collect.clickWithTrigger {
            viewModel.novelDoFavorite(
                mNovelDetailInfoBean.id ?: "",
                hasLoading = false,
                success = {
                    tv_collect.isSelected = it?.has_favorite == "y"
                },
                error = {
                })
        }
        //上一话
        tv_previous_chapter.clickWithTrigger {
            // At the first chapter, nothing is loaded and the button text changes to "没有了". A
            // successful move restores the other button's label, which may have been changed at
            // the opposite end.
            if (indexCurrent > 0) {
                indexCurrent--
                chapterId = mNovelDetailInfoBean.chapter[indexCurrent].id
                viewModel.novelChapterDetail(chapterId)
                tv_next_chapter.text = "下一话"
            } else {
                tv_previous_chapter.text = "没有了"
            }
        }
        //下一话
        tv_next_chapter.clickWithTrigger {
            // Mirrors the previous-chapter branch: with 5 chapters, index 4 is the last, so a tap
            // there only changes the label.
            if (indexCurrent < mNovelDetailInfoBean.chapter.size - 1) {
                indexCurrent++
                chapterId = mNovelDetailInfoBean.chapter[indexCurrent].id
                viewModel.novelChapterDetail(chapterId)
                tv_previous_chapter.text = "上一话"
            } else {
                tv_next_chapter.text = "没有了"
            }
        }
        tv_chapter_auto.clickWithTrigger { showAutoReadDialog() }
        tv_read_setting.clickWithTrigger { showReadSettingDialog() }
        tv_novelchapter_list.clickWithTrigger {
            NovelChapterDialog.showChapterChoose(
                this@NovelChapterViewActivity,
                mNovelDetailInfoBean
            ).show()
        }
        // The first load; every later chapter change goes through novelChapterDetail as well, and
        // results arrive through the observers below.
        if (mChapterId != null) {
            // 加载当前章节内容
            viewModel.novelChapterDetail(mChapterId!!)
        }
        // Runs for text chapters only, after the detail observer has found the chapter viewable
        // and not audio. Its chapter.content is the URL of the chapter's text.
        viewModel.novelChapterInfoBeanTxt.observe(this) { novelChapterInfoBeanTxt ->
            // 下载章节文本并设置到VM
            val listener: FileDownloader.DownloadListener = object : FileDownloader.DownloadListener {
                override fun onDownloadSuccess() {

                }

                override fun onDownloading(progress: ProgressInfo?) {
                    // Called on each progress update, so the loading overlay stays up until the
                    // text observer hides it.
                    findViewById<RelativeLayout>(R.id.ll_novel_loading).visibility = View.VISIBLE
                }

                override fun onDownloadFailed() {
                    // OkHttp's enqueue delivers callbacks on a background thread, so the toast and
                    // the LiveData write are posted to the main thread.
                    runOnUiThread {
                        ToastUtils.showShort( "下载失败，请重试")
                    }
                }

                override fun onDownloadSuccessData(data: String) {
                    runOnUiThread {
                        // Hands the downloaded text to the next observer in the chain, which
                        // renders it.
                        viewModel.novelChapterInfoBeanTxtShow.value = data
                    }
                }
            }
            // A new client is built on each chapter load. ProgressManager wraps the builder so
            // that response progress is reported to listeners registered by URL.
            val okHttpClient: OkHttpClient =
                ProgressManager.getInstance().with(OkHttpClient.Builder()).build()
            // When the chapter has no content URL, no request is made and the loading overlay is
            // never shown.
            val request: Request? =
                if (novelChapterInfoBeanTxt.chapter.content == null) null else Request.Builder()
                    .url(novelChapterInfoBeanTxt.chapter.content)
                    .addHeader("referer", RefererHeaders.REFERER)
                    .build()
            if (request != null) {
                val call = okHttpClient.newCall(request)
                call.enqueue(OkHttpCallback(listener))
            }
            // Registers progress reporting for this URL; ChapterTextCallback forwards it to the
            // same listener that OkHttpCallback uses.
            ProgressManager.getInstance()
                .addResponseListener(novelChapterInfoBeanTxt.chapter.content, ChapterTextCallback(listener))
        }
        viewModel.novelChapterInfoBeanTxtShow.observe(this) { novelText ->
            findViewById<RelativeLayout>(R.id.ll_novel_loading).visibility = View.GONE
            // Resets the list so that a new chapter replaces the previous one instead of being
            // appended after it.
            novelTxt = mutableListOf()
            novelTxt = novelTxt + listOf(novelText.toString())
            novelContentAdapter.setNewData(novelTxt.toMutableList())
            with(findViewById<MarqueeRecyclerView>(R.id.rv_comicschapter_txts)) {
                // The decoration is added only once, so repeated chapter loads on the same
                // recycler do not stack dividers.
                if (itemDecorationCount == 0) {
                    GridItemDecoration.Builder(context)
                        .color(R.color.transparent)
                        .showLastLine(false)
                        .showHeaderDivider(false)
                        .showFooterDivider(false)
                        .build()
                        .let { this.addItemDecoration(it) }
                }
                // Each new chapter resets the auto-scroll speed to 10, which the auto-read dialog
                // shows as 1.
                setSpeed(10)
                setScrollVertical(true)
                adapter = novelContentAdapter
                layoutManager =
                    LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
            }
        }
        // Decides what each requested chapter shows. A viewable chapter hides the paywall and
        // sends its data on to the audio or text LiveData; a locked chapter shows a blurred cover
        // image and purchase options that depend on bean.type.
        viewModel.novelChapterInfoBean.observe(this) { bean ->

            if (!bean.can_view.equals("n")) {
                //当前章节可观看,展示文字内容
                findViewById<ImageView>(R.id.tv_fake_bg_img).visibility = View.GONE
                findViewById<ImageView>(R.id.tv_fake_bg).visibility = View.GONE
                tv_titleRight.visibility = View.VISIBLE
                tv_love.visibility = View.VISIBLE
                tv_collect.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.tv_can_not_view).visibility = View.GONE
                findViewById<TextView>(R.id.tv_name_novel).text=bean.chapter.name
                // Audio chapters publish only their content to the audio LiveData, whose observer
                // leaves this screen.
                if(bean.chapter?.is_audio=="y"){
                    viewModel.novelChapterInfoBeanAudio.value = bean.chapter?.content
                }else {
                    viewModel.novelChapterInfoBeanTxt.value = bean
                }
            } else {
                //当前章节不可观看
                tv_titleRight.visibility = View.GONE
                tv_love.visibility = View.GONE
                tv_collect.visibility = View.GONE
                findViewById<ImageView>(R.id.tv_fake_bg_img).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.tv_can_not_view).visibility = View.VISIBLE
                // The chapter image is loaded into the background view behind the paywall.
                Glide.with(this).load(bean.chapter.img)
                    .into(findViewById<ImageView>(R.id.tv_fake_bg_img))
                findViewById<ImageView>(R.id.tv_fake_bg).visibility = View.VISIBLE
                // The lambda captures this emission's bean, so the dialog uses the member price
                // (money) both as the price and for the balance check.
                tv_vip_price.clickWithTrigger {
                    BuyDiamondDialog(
                        "本内容需购买观看",
                        bean.money,
                        bean.origin_money,
                        bean.money,
                        mNovelDetailInfoBean.author,
                        MyApp.userInfo.balance.toDouble() >= (bean.money.toDouble()),
                        {
                            RechargeActivity.start(this@NovelChapterViewActivity)
                        },
                        {
                            // Buys the chapter currently tracked by chapterId, which is the one
                            // this paywall was shown for.
                            viewModel.novelDoBuy(chapterId, false)
                        }
                    ).show(this@NovelChapterViewActivity.supportFragmentManager, "BuyDiamondDialog")
                }
                tv_price.clickWithTrigger {
                    // Same dialog as above, but priced at origin_money, and the balance check uses
                    // origin_money.
                    BuyDiamondDialog(
                        "本内容需购买观看",
                        bean.origin_money,
                        bean.origin_money,
                        bean.money,
                        mNovelDetailInfoBean.author,
                        MyApp.userInfo.balance.toDouble() >= (bean.origin_money.toDouble()),
                        {
                            RechargeActivity.start(this@NovelChapterViewActivity)
                        },
                        {
                            viewModel.novelDoBuy(chapterId, false)
                        }
                    ).show(this@NovelChapterViewActivity.supportFragmentManager, "BuyDiamondDialog")
                }
                if (bean.type.equals("captcha")) {
                    // 验证码：通过人机验证后 picVerState 重新加载本章
                    ComicsChapterRobotDialog(this, viewModel, chapterId) {}.show(supportFragmentManager, "ComicsChapterRobotDialog")
                } else if (bean.type.equals("vip")) {
                    // VIP-only chapters show just the open-VIP button; both price rows are hidden.
                    findViewById<TextView>(R.id.tv_title).setText("观看完整内容请开通会员")
                    findViewById<LinearLayout>(R.id.tv_vip_price_ll).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.tv_vip_tip_ll).visibility =
                        View.GONE
                    btn_open_vip.visibility = View.VISIBLE
                } else if (bean.type.equals("money")) {
                    findViewById<TextView>(R.id.tv_title).setText("观看完整内容请先购买")
                    // VIPs see the member price row; everyone else sees the full price plus a tip
                    // advertising the member price, which opens the VIP purchase screen.
                    if (MyApp.userInfo.isVipUser()) {
                        findViewById<ImageTextView>(R.id.tv_vip_price).text =
                            "会员${bean.money}钻石购买"
                        findViewById<LinearLayout>(R.id.tv_vip_price_ll).visibility =
                            View.VISIBLE
                        findViewById<LinearLayout>(R.id.tv_vip_tip_ll).visibility =
                            View.GONE
                        btn_open_vip.visibility = View.GONE

                    } else {
                        findViewById<ImageTextView>(R.id.tv_price).text =
                            "${bean.origin_money} 购买"
                        findViewById<ImageTextView>(R.id.tv_vip_tip).text =
                            "开通会员${bean.money}钻石购买"
                        findViewById<LinearLayout>(R.id.tv_vip_price_ll).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.tv_vip_tip_ll).visibility =
                            View.VISIBLE
                        btn_open_vip.visibility = View.GONE
                    }

                }
            }
        }
        // An audio chapter (reached by previous/next) plays in the audio player.
        viewModel.novelChapterInfoBeanAudio.observe(this) {
            // The chapter id and detail bean are passed on, and finish() closes this reader so the
            // audio player replaces it rather than stacking on top.
            AudioPlayerActivity.start(this, chapterId, mNovelDetailInfoBean)
            finish()
        }
        // After picture verification succeeds, the chapter being read is requested again.
        viewModel.picVerState.observe(this) {
            if (it) {
                // A false value is ignored; only a successful verification reloads the chapter.
                viewModel.novelChapterDetail(chapterId)
            }

        }
    }

    //清除文字里得多余标签
    fun removeHtmlTags(htmlString: String): String {
        // This removes everything from a "<" to the next ">". For example, "<p>Hi</p>" becomes
        // "Hi". A "<" with no closing ">" stays, and entities such as "&amp;" are not decoded.
        val pattern: Pattern = Pattern.compile("<[^>]*>")
        val matcher: Matcher = pattern.matcher(htmlString)
        return matcher.replaceAll("")
    }

    private val novelContentAdapter by lazy {
        object : BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.item_chapteritem_txt
        ) {
            override fun convert(helper: BaseViewHolder, content: String) {
                // This row's text view is kept in chapterTextView, then styled from the activity's
                // current settings so that notifyDataSetChanged applies changes made in the
                // settings dialog.
                chapterTextView = helper.getView<TextView>(R.id.tv_chapteritem_txt)
               chapterTextView.apply {
                    text = removeHtmlTags(content)
                    textSize = contentSize
                    // darkMode takes precedence over the chosen palette for both the background
                    // and the text colour.
                    setBackgroundColor(if (darkMode) Color.BLACK else dayNightColorBg)
                    setTextColor(if (darkMode) Color.LTGRAY else dayNightColorContent)

                }
            }
        }.apply {
            // A tap anywhere on the chapter text shows or hides the previous/next buttons.
            setOnItemClickListener { _, _, _ ->
                settingTools()
            }
        }
    }
    /**
     * Index into mNovelDetailInfoBean.chapter of the chapter being read. bindEvent sets it, and
     * the navigation buttons keep it in the range 0 to size−1.
     */
    var indexCurrent = 0


    companion object {
        /**
         * The extra keys must match the lazy reads of mNovelDetailInfoBean and mChapterId. The
         * detail bean travels as a Serializable extra.
         */
        fun start(context: Context, chapterId: String, novelDetailInfoBean: NovelDetailInfoBean) {
            val intent = Intent(context, NovelChapterViewActivity::class.java)
            intent.putExtra("novelDetailInfoBean", novelDetailInfoBean)
            intent.putExtra("chapterId", chapterId)
            context.startActivity(intent)
        }
    }
}
