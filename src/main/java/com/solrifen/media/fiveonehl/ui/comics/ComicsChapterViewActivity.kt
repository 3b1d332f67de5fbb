/*
 * Shows one comic chapter at a time. bindEvent reads the chapter id from the intent, wires the
 * buttons and observers, and asks the view model for that chapter. Each answer on
 * comicsChapterInfoBean goes to show, which either fills the page list or switches to the locked
 * view. chapterId is the shared state: previous and next, buying, history and the captcha dialog
 * all use its current value. openChapter changes chapterId and then asks the view model again.
 */
package com.solrifen.media.fiveonehl.ui.comics

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.response.comicschapterinfo.ComicsChapterInfoBean
import com.solrifen.media.fiveonehl.bean.response.comicschapterinfo.Content
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.ComicsDetailInfoBean
import com.solrifen.media.fiveonehl.core.MyThemeViewModelActivity
import com.solrifen.media.fiveonehl.ui.dialog.AutoChangePageDialog
import com.solrifen.media.fiveonehl.ui.dialog.ComicsChapterDialog
import com.solrifen.media.fiveonehl.ui.dialog.ComicsChapterRobotDialog
import com.solrifen.media.fiveonehl.ui.search.model.ComicsViewModel
import com.solrifen.media.fiveonehl.ui.vip.BuyActivity
import com.solrifen.media.fiveonehl.ui.wallet.RechargeActivity
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import kotlinx.android.synthetic.main.act_comicschapter_view.*

/**
 * 漫画章节阅读: the pages of one chapter, previous and next chapter (by chapter number), the chapter
 * list and auto page. A locked chapter shows its paywall: VIP chapters open the VIP page, paid ones
 * are bought through comics/doBuy when the balance covers the price (VIP users pay money, others
 * origin_money), else the recharge page opens. A captcha answer shows the robot dialog.
 */
class ComicsChapterViewActivity : MyThemeViewModelActivity<ComicsViewModel>() {

    companion object {
        /**
         * Extra keys used both by startFromComicsDetail and by the readers in this class, so both
         * sides must use the same strings.
         */
        private const val KEY_INFO = "comicsDetailInfoBean"
        private const val KEY_CHAPTER = "chapterId"

        /** Opens the chapter read last, else the first one. */
        fun start(activity: Activity, info: ComicsDetailInfoBean) {
            // find returns null when last_chapter_id matches no chapter id, and the
            // lowest-numbered chapter is used instead.
            val last = info.chapter.orEmpty().find { it.id == info.last_chapter_id }
            // With a null or empty chapter list, minByOrNull gives null and the id passed falls
            // back to an empty string.
            startFromComicsDetail(activity, (last ?: info.chapter.orEmpty().minByOrNull { it.number })?.id ?: "", info)
        }

        fun startFromComicsDetail(activity: Activity, chapterId: String, info: ComicsDetailInfoBean) {
            // The whole detail bean goes into the intent and is read back with
            // getSerializableExtra, so the bean must be Serializable.
            activity.startActivity(
                Intent(activity, ComicsChapterViewActivity::class.java).putExtra(KEY_INFO, info).putExtra(KEY_CHAPTER, chapterId)
            )
        }
    }

    val viewModel: ComicsViewModel by viewModels()
    var chapterId = ""
    // Lazy, so the intent is read on first use; the cast fails if the activity was started without
    // this extra.
    private val comicsInfo by lazy { intent.getSerializableExtra(KEY_INFO) as ComicsDetailInfoBean }

    /** By number, whatever order the chapter dialog left the comic's list in. */
    private val chapters by lazy { comicsInfo.chapter.orEmpty().sortedBy { it.number } }

    // One row per page image of the chapter, loaded by Glide from the Content url; show replaces
    // the whole list each time.
    private val pageAdapter = object : BaseQuickAdapter<Content, BaseViewHolder>(R.layout.item_chapteritem_img) {
        override fun convert(holder: BaseViewHolder, item: Content) {
            Glide.with(context).load(item.url).into(holder.getView<ImageView>(R.id.iv_chapteritem_img))
        }
    }

    override fun getLayoutId() = R.layout.act_comicschapter_view

    override fun viewModelInstance() = viewModel

    override fun bindEvent() {
        // Read from the intent once; after this, openChapter is the only code in this class that
        // changes it.
        chapterId = intent.getStringExtra(KEY_CHAPTER).orEmpty()
        rv_comicschapter_imgs.layoutManager = LinearLayoutManager(this)
        rv_comicschapter_imgs.adapter = pageAdapter
        iv_titleLeftIcon.clickWithTrigger { onBackPressed() }
        tv_previous_chapter.clickWithTrigger { openChapter(-1) }
        tv_next_chapter.clickWithTrigger { openChapter(1) }
        tv_chapter_contenttable.clickWithTrigger { ComicsChapterDialog.showChapterChoose(this, comicsInfo).show() }
        tv_chapter_auto.clickWithTrigger { showAutoPageDialog() }
        btn_open_vip.clickWithTrigger { BuyActivity.start(this) }
        tv_price.clickWithTrigger { buy() }
        viewModel.loading.observe(this) { if (it.isLoading) showLoadingDialog() else hideLoadingDialog() }
        viewModel.comicsChapterInfoBean.observe(this) { show(it) }
        // After the robot check the same chapter is asked for again.
        viewModel.picVerState.observe(this) { if (it) viewModel.comicsChapterDetail(chapterId) }
        // The first load; later loads come from openChapter and from the picVerState observer.
        viewModel.comicsChapterDetail(chapterId)
    }

    private fun show(bean: ComicsChapterInfoBean) {
        tv_chapter_name.text = bean.chapter?.name ?: comicsInfo.name
        // Any value other than exactly "n" counts as viewable.
        val canView = bean.can_view != "n"
        tv_can_not_view.visibility = if (canView) View.GONE else View.VISIBLE
        rv_comicschapter_imgs.visibility = if (canView) View.VISIBLE else View.GONE
        // Passing null clears the list for a locked chapter, so pages of the previous chapter do
        // not stay on screen behind the paywall.
        pageAdapter.setNewData(if (canView) bean.chapter?.content?.toMutableList() else null)
        if (canView) {
            // Each newly shown chapter starts at the top, and history is recorded only for
            // chapters that could be viewed.
            rv_comicschapter_imgs.scrollToPosition(0)
            viewModel.addComicsHistory(chapterId)
            return
        }
        tv_title.text = bean.error_tips
        btn_open_vip.visibility = if (bean.type == "vip") View.VISIBLE else View.GONE
        tv_price.visibility = if (bean.type == "money") View.VISIBLE else View.GONE
        // The price text is set for every locked type, but the button is shown only for type
        // money.
        tv_price.text = "${price(bean)} 钻石购买"
        // The dialog's own callback does nothing here; reloading is left to the picVerState
        // observer.
        if (bean.type == "captcha") {
            ComicsChapterRobotDialog(this, viewModel, chapterId) {}.show(supportFragmentManager, "ComicsChapterRobotDialog")
        }
    }

    // For example, with money 5 and origin_money 10, a VIP user sees 5 and others see 10; a null
    // price becomes "0".
    private fun price(bean: ComicsChapterInfoBean): String = (if (MyApp.userInfo.isVipUser()) bean.money else bean.origin_money) ?: "0"

    private fun buy() {
        // Uses the last answer held by the view model; the tap does nothing before the first
        // answer arrives.
        val bean = viewModel.comicsChapterInfoBean.value ?: return
        // Balance or price that cannot be parsed counts as 0: balance 3 with price 5 opens
        // recharge, and any balance with an unparseable price buys.
        if ((MyApp.userInfo.balance.toDoubleOrNull() ?: 0.0) >= (price(bean).toDoubleOrNull() ?: 0.0)) {
            viewModel.comicsDoBuy(chapterId)
        } else {
            RechargeActivity.start(this)
        }
    }

    private fun openChapter(step: Int) {
        // indexOfFirst gives -1 when chapterId is not in the list, so next lands on index 0 and
        // previous on -2, which is out of range.
        val index = chapters.indexOfFirst { it.id == chapterId } + step
        // Past either end, chapterId stays unchanged and only a toast appears.
        if (index !in chapters.indices) {
            ToastUtils.showShort("没有了")
            return
        }
        chapterId = chapters[index].id
        viewModel.comicsChapterDetail(chapterId)
    }

    private fun showAutoPageDialog() {
        // The list's delay and the dialog's speed add up to 11: speed 10 scrolls a pixel every 1 ms.
        AutoChangePageDialog(11 - rv_comicschapter_imgs.speed) { speed, on ->
            rv_comicschapter_imgs.speed = 11 - speed
            // For example, if the dialog returns speed 3, the list's speed becomes 8, and
            // reopening the dialog shows 11 - 8 = 3 again.
            rv_comicschapter_imgs.setAutoRun(on)
            if (on) rv_comicschapter_imgs.start() else rv_comicschapter_imgs.stop()
        }.show(supportFragmentManager, "AutoChangePageDialog")
    }
}
