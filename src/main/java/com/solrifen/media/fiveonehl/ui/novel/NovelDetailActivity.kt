/*
 * Shows a novel's detail page from ComicsViewModel.novelDetailInfo. bindEvent binds the audio
 * service, observes the detail and requests it, and every new value redraws the whole page through
 * showDetail, attaching all the click handlers again. onRestart fetches the detail again, so the
 * start button reflects the chapter last read or heard. That button opens either the audio player
 * or the text reader, depending on the chapter it picks.
 */
package com.solrifen.media.fiveonehl.ui.novel

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import com.bumptech.glide.Glide
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.novel.NovelDetailInfoBean
import com.solrifen.media.fiveonehl.core.MyThemeViewModelActivity
import com.solrifen.media.fiveonehl.service.AudioPlayerService
import com.solrifen.media.fiveonehl.ui.search.model.ComicsViewModel
import com.solrifen.media.fiveonehl.ui.share.ShareActivity
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.solrifen.media.fiveonehl.utils.setTagsText
import kotlinx.android.synthetic.main.act_detail_novel.*

/**
 * 小说详情：信息、标签、章节、喜欢/不喜欢/收藏、分享、推广、开始阅读或收听。
 * Binds the audio service, so that the listen button can show the chapter last heard.
 */
class NovelDetailActivity : MyThemeViewModelActivity<ComicsViewModel>() {

    val viewModel: ComicsViewModel by viewModels()
    // A missing id becomes an empty string and is still passed to novelDetail.
    private val novelId by lazy { intent.getStringExtra(KEY_ID).orEmpty() }

    override fun getLayoutId(): Int = R.layout.act_detail_novel

    override fun viewModelInstance(): ComicsViewModel = viewModel

    override fun bindEvent() {
        bindService(Intent(this, AudioPlayerService::class.java), audioService.connection, Context.BIND_AUTO_CREATE)
        btn_titleBack.clickWithTrigger { finish() }
        viewModel.novelDetailInfo.observe(this) { showDetail(it) }
        viewModel.novelDetail(novelId)
    }

    /** Back from a chapter: the last chapter read (or heard) has changed. */
    override fun onRestart() {
        super.onRestart()
        viewModel.novelDetail(novelId, false)
    }

    override fun onDestroy() {
        unbindService(audioService.connection)
        super.onDestroy()
    }

    private fun showDetail(bean: NovelDetailInfoBean) {
        Glide.with(this).load(bean.img).placeholder(R.drawable.ic_place_holder_banner31_51).into(iv_noveldetail_top)
        tv_noveldetail_name.text = bean.name
        // A null author or description is left out: with only a description the text is that line
        // alone, and with both they are joined by a newline.
        tv_desc.text = listOfNotNull(bean.author, bean.description).joinToString("\n")
        tv_love.text = bean.love
        tv_love.isSelected = bean.has_love == "y"
        tv_nolove.text = bean.nolove
        tv_nolove.isSelected = bean.has_nolove == "y"
        tv_collect.text = bean.favorite
        tv_collect.isSelected = bean.has_favorite == "y"
        tv_love.clickWithTrigger(block = LoveClick(this, bean))
        tv_nolove.clickWithTrigger(block = NoLoveClick(this, bean))
        tv_collect.clickWithTrigger(block = FavoriteClick(this, bean))
        setTagsText("#FFFFFF", tv_tags, "", bean.tags, TagClick(this))
        tv_share.clickWithTrigger { ShareActivity.start(this) }
        // Example: chapter_count 12 shows 共12章.
        tv_chapter_all.text = "共${bean.chapter_count}章"
        tv_chapter_all.clickWithTrigger(block = ChapterChooseTextClick(this, bean))
        iv_novel_chapter.clickWithTrigger(block = ChapterChooseImageClick(this, bean))
        tv_read_start.clickWithTrigger { startChapter(bean) }
        // Audio novels get their button text from ListenButtonRefresher; text novels work it out
        // here.
        if (bean.source_type == "audio") {
            ListenButtonRefresher(this, viewModel).invoke()
        } else {
            val last = bean.chapter.firstOrNull { it.id == bean.last_chapter_id }
            // Shows 开始阅读 when last_chapter_id matches no chapter or matches the first one, else 续看
            // plus its name; with the third chapter "C" as last, it shows 续看C.
            tv_read_start.text = if (last == null || last == bean.chapter.first()) "开始阅读" else "续看${last.name}"
        }
        // Hidden when protocol_text is null or empty.
        tvCountDownIntro.visibility = if (bean.promotional_ad?.protocol_text.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvCountDownIntro.text = bean.promotional_ad?.protocol_text
        tvCountDownIntro.clickWithTrigger(block = PromotionalAdClick(this, bean))
    }

    /** 开始阅读/收听: the chapter last read or heard, else the first; an audio chapter plays in the player. */
    private fun startChapter(bean: NovelDetailInfoBean) {
        // Falls back to the first chapter when last_chapter_id is unknown; with no chapters the
        // tap does nothing.
        val chapter = bean.chapter.firstOrNull { it.id == bean.last_chapter_id } ?: bean.chapter.firstOrNull() ?: return
        // Only is_audio "y" opens the player; any other value opens the text reader.
        if (chapter.is_audio == "y") AudioPlayerActivity.start(this, chapter.id, bean)
        else NovelChapterViewActivity.start(this, chapter.id, bean)
    }

    companion object {
        private const val KEY_ID = "id"

        @JvmStatic
        fun start(context: Context, id: String) {
            context.startActivity(Intent(context, NovelDetailActivity::class.java).putExtra(KEY_ID, id))
        }
    }
}
