/*
 * Shows the detail screen of one comic. It asks ComicsViewModel to load the detail for the id
 * carried in the intent, and a single observer of comicsDetailInfo fills every view from each bean
 * it receives. That observer sets the texts and the like, dislike and favorite states, binds the
 * ad banner and chapter list adapters, builds the menu tabs through initView and starts the
 * promotional countdown. Loading state drives a lazily created LoadingDialog. onPause cancels the
 * countdown job and onResume requests the detail again, so each resume sends a fresh bean through
 * the same observer and restarts the countdown from its value.
 */
package com.solrifen.media.fiveonehl.ui.comics

import app.tools.DeepLinkRouter
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.flyco.tablayout.SlidingTabLayout
import com.solrifen.media.fiveonehl.MyApp
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.Chapter
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.ComicsDetailInfoBean
import com.solrifen.media.fiveonehl.bean.response.home.AdBean
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.ui.index.ViewPagerAdapter
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import com.solrifen.media.fiveonehl.ui.search.child.CommonComicsListFragment
import com.solrifen.media.fiveonehl.ui.search.model.ComicsViewModel
import com.solrifen.media.fiveonehl.ui.share.ShareActivity
import com.solrifen.media.fiveonehl.view.video.LoadingDialog
import kotlinx.android.synthetic.main.act_detail_comics.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.solrifen.media.fiveonehl.utils.setTagsText
import org.json.JSONObject
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

/**
 *漫画详情页
 */
class ComicsDetailActivity : MyThemeActivity<ComicsViewModel>() {

    lateinit var mComicsDetailInfoFragment: ComicsDetailInfoFragment
    lateinit var mCommentFragment: CommentFragment
    /**
     * Created on the first loading signal and reused afterwards; it stays null until then.
     */
    var loadingDialog: LoadingDialog? = null

    companion object {
        /**
         * The id of the most recent start call. Each screen loads the id in its own intent, both in
         * bindEvent and on every resume.
         */
        var idComics: String = ""
        fun start(context: Context, comicsId: String) {
            idComics = comicsId
            context.startActivity(Intent(context, ComicsDetailActivity::class.java).putExtra("id", comicsId))
        }
    }

    /**
     * Read once from the intent on first use; a missing extra becomes an empty string, which is
     * still passed to the view model.
     */
    private val comicsId by lazy { intent.getStringExtra("id").orEmpty() }

    val viewModel: ComicsViewModel by viewModels()

    override fun getLayoutId() = R.layout.act_detail_comics

    fun viewModelInstance(): ComicsViewModel = viewModel

    override fun bindEvent() {
        MineViewModel.userBehave("app_details_comics")
        btn_titleBack.clickWithTrigger { onBackPressed() }
        // The resulting bean arrives through the observer below, which also runs for every later
        // load started in onResume.
        viewModel.comicsDetail(comicsId, true)
        viewModel.comicsDetailInfo.observe(this, Observer {

            // The countdown shows only when the flag is exactly "y" and the timestamp parses to a
            // positive number; a non-numeric timestamp makes toLong throw a NumberFormatException
            // here.
            if (it.promotional_ad.is_show_countdown == "y" && it.promotional_ad.countdown_timestamp.toLong() > 0) {
                tvCountDownIntro.visibility = View.VISIBLE
                countDown(it)
            } else tvCountDownIntro.visibility = View.GONE

            tvCountDownIntro.fadeWhenTouch()
            tvCountDownIntro.clickWithTrigger(block = ComicsPromotionalAdClick(this@ComicsDetailActivity, it))

            // Rebuilds the menu tabs and pages from this bean each time a bean is delivered.
            initView(it)

            //初始化基本数据
            tv_comicsdetail_name.text = it.name
            setTagsText("#FFFFFF", tv_tags, "", it.tags, ComicsTagClick(this@ComicsDetailActivity))
            tv_hint.text = "热度 ${it.hot} · ${it.click}次阅读 · 更新至${it.chapter_count}章"
            tv_desc.text = it.description
            if (it.description.isNullOrEmpty()) {
                tv_desc.visibility = View.GONE
            } else tv_desc.visibility = View.VISIBLE
            tvToolbarTitle.text = it.name
            tv_love.text = it.love
            tv_nolove.text = it.nolove
            tv_collect.text = it.favorite
            // Each flag counts as set only for the exact value "y"; any other value, null
            // included, leaves the view unselected.
            tv_love.isSelected = it.has_love == "y"
            tv_nolove.isSelected = it.has_nolove == "y"
            tv_collect.isSelected = it.has_favorite == "y"
            // The click handlers receive the bean from this delivery, so after a reload they act
            // on the newest one.
            tv_love.clickWithTrigger(block = ComicsLoveClick(this@ComicsDetailActivity, it))
            tv_nolove.clickWithTrigger(block = ComicsNoLoveClick(this@ComicsDetailActivity, it))
            tv_collect.clickWithTrigger(block = ComicsFavoriteClick(this@ComicsDetailActivity, it))

            //广告
            if (MyApp.getConfig().common_detail_ad.isNullOrEmpty()) {
                banner_layout.visibility = View.GONE
            } else {
                adAdapter.setNewData(MyApp.getConfig().common_detail_ad)
                banner_layout.visibility = View.VISIBLE
            }
            chapter_label.clickWithTrigger(block = ComicsChapterChooseImageClick(this@ComicsDetailActivity, it))

            banner.adapter = adAdapter

            // Labels chapters by their position in the list, not by id: the first becomes 第1章 and
            // the fifth becomes 第5章.
            it.chapter?.let { chapter ->
                for (i in it.chapter.indices) {
                    it.chapter[i].index = "第${i + 1}章"
                }
            }
            // More than four chapters reveals the "more" link; with exactly four chapters it stays
            // hidden.
            tv_episode_more.visibility = if (it.chapter.size > 4) View.VISIBLE else View.GONE
            tv_episode_more.clickWithTrigger(block = ComicsChapterChooseTextClick(this@ComicsDetailActivity, it))
            chapterAdapter.setNewData(it.chapter?.toMutableList())
            tv_chapter_rec.adapter = chapterAdapter

            //最近阅读
            if (it.chapter.isEmpty() || it.last_chapter_id == it.chapter[0].id) {
                tv_read_start.text = "开始阅读"
            } else {
                for (chapter in it.chapter) {
                    if (chapter.id == it.last_chapter_id)
                        tv_read_start.text = "续看" + chapter.name
                }
            }

            Glide.with(this).load(it.img).centerCrop().into(iv_comicsdetail_top)
        })

        viewModel.loading.observe(this, Observer {
            if (it.isLoading) {
                // Shown only if it is not already visible, so repeated loading signals do not
                // stack dialogs.
                if (loadingDialog == null) loadingDialog = LoadingDialog(this)
                if (loadingDialog?.isShowing == false) loadingDialog?.show()
            } else {
                if (loadingDialog?.isShowing == true)
                    // Hiding is left to ComicsDismissLoadingRunnable, which is posted to run 100
                    // ms later.
                    Handler().postDelayed(ComicsDismissLoadingRunnable(this), 100)
            }
        })
        tv_share.clickWithTrigger {
            ShareActivity.start(this)
        }
        ll_comicsdetailbottom_startview.clickWithTrigger(block = ComicsStartReadClick(viewModel, this))
    }


    /**
     * Ad items open through DeepLinkRouter; the list itself is filled from the app config in the
     * observer.
     */
    private val adAdapter: ComicsDetailAdAdapter by lazy {
        ComicsDetailAdAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as AdBean
                DeepLinkRouter.openAd(this@ComicsDetailActivity, item)
            }
        }
    }

    private val chapterAdapter: ComicsDetailChapterAdapter by lazy {
        ComicsDetailChapterAdapter().apply {
            // A tap opens the chapter together with the detail bean held at that moment; before
            // any detail has loaded, the tap does nothing.
            setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as Chapter
                viewModelInstance().comicsDetailInfo.value?.let {
                    ComicsChapterViewActivity.startFromComicsDetail(
                        this@ComicsDetailActivity,
                        item.id,
                        it
                    )
                }
            }
        }
    }


    /**
     * Tab titles and pages both map detail.menus in the same order, so tab i always belongs to
     * page i.
     */
    private fun initView(detail: ComicsDetailInfoBean) {
        val titles = detail.menus.map { item ->
            item.name
        }

        val fragments = detail.menus.map {
            var filterParam: HashMap<String, String> = HashMap()
            // A menu's filter is a JSON object whose keys become the list fragment's parameters.
            // getString turns non-string values into text, so {"sort":"new","size":10} yields
            // sort=new and size=10. Invalid JSON is logged and keeps any keys read before the
            // failure; a null or empty filter gives an empty map.
            if (!it.filter.isNullOrEmpty()) {
                try {
                    val jsonObject = JSONObject(it.filter)
                    val iter = jsonObject.keys()
                    while (iter.hasNext()) {
                        val key = iter.next()
                        filterParam[key] = jsonObject.getString(key)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            CommonComicsListFragment.newInstance(filterParam)
        }
        val tabAdapter by lazy {
            ViewPagerAdapter(supportFragmentManager, fragments)
        }

        mComicsDetailInfoFragment = ComicsDetailInfoFragment.newInstance(detail)
        mCommentFragment = CommentFragment.newInstance(detail.id, "comics")

        val viewPager = findViewById<ViewPager>(R.id.vp_comicsdetail)

        // Keeping as many off-screen pages as there are tabs keeps every list page alive while the
        // user switches tabs.
        viewPager.offscreenPageLimit = titles.size
        viewPager.adapter = tabAdapter
        viewPager.addOnPageChangeListener(PageChangeListener())
        findViewById<SlidingTabLayout>(R.id.tablayout_comicsdetail).setViewPager(
            findViewById<ViewPager>(
                R.id.vp_comicsdetail
            ), titles.toTypedArray()
        )
        // Selecting page 0 is skipped when there are no menus.
        if (titles.isNotEmpty()) {
            vp_comicsdetail.setCurrentItem(0)
        }
    }

    private var jobCountDown: Job? = null

    @SuppressLint("SetTextI18n")
    private fun countDown(info: ComicsDetailInfoBean) {
        // The value is treated as seconds left. For example, 3725 shows 01:02:05, then the display
        // drops by one each second and the loop ends after showing 00:00:01.
        val timestampSec = info.promotional_ad.countdown_timestamp.toLong().toInt()
        // Only one countdown runs at a time; while a job exists, later deliveries do not restart
        // it until onPause clears it.
        if (jobCountDown == null) {
            jobCountDown = GlobalScope.launch(Dispatchers.Default) {
                // 每秒刷新一次剩余时间
                var remaining = timestampSec
                while (remaining > 0) {
                    val hours = remaining / 3600
                    val minutes = remaining % 3600 / 60
                    val seconds = remaining % 60
                    // The loop runs on a background dispatcher, so each text update switches to
                    // the main thread.
                    withContext(Dispatchers.Main) {
                        tvCountDownIntro.text = String.format("%02d:%02d:%02d", hours, minutes, seconds)
                    }
                    delay(1000L)
                    remaining--
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancelling and clearing the job here lets the reload in onResume start a new countdown
        // from the fresh value.
        jobCountDown?.cancel()
        jobCountDown = null
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning to the screen refreshes counts and selection
        // states through the same observer.
        viewModel.comicsDetail(comicsId)
    }
}
