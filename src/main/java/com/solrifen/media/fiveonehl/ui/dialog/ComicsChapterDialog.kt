/*
 * Shows a comic's chapters in a bottom sheet and lets the user flip between ascending and
 * descending chapter order or open a chapter. showChapterChoose sizes and builds the dialog, then
 * init sets the inflated layout and runs initDefaultShow, which wires the buttons and fills the
 * adapter through setChapters. Tapping a row records the position, starts
 * ComicsChapterViewActivity with that chapter's id and the comic, and dismisses the sheet. The
 * sort buttons reorder comicsDetail.chapter in place and hand that same list back to the adapter.
 */
package com.solrifen.media.fiveonehl.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.Chapter
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.ComicsDetailInfoBean
import com.solrifen.media.fiveonehl.ui.comics.ComicsChapterViewActivity
import com.blankj.utilcode.util.KeyboardUtils
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners


/**
 * Describe:    漫画章节选择
 */
class ComicsChapterDialog(private val context: Activity, comicsInfo: ComicsDetailInfoBean, peekHeight: Int, maxHeight: Int) : StrongBottomSheetDialog(context, peekHeight, maxHeight, R.style.TransBottomSheetDialogStyle) {
    /**
     * Inflated lazily with no parent, and every view lookup below goes through it, so init must
     * call setContentView before initDefaultShow touches any of them.
     */
    private val contentView by lazy {
        LayoutInflater.from(context).inflate(R.layout.dialog_chapter_choose, null)
    }
    private val outside_view_linechoose by lazy { contentView.findViewById(R.id.outside_view_linechoose) as View }
    private val comicsDetail by lazy { comicsInfo }
    private val iv_chapter_close by lazy { contentView.findViewById(R.id.iv_chapter_close) as ImageView }

    private val tv_forward_order by lazy { contentView.findViewById(R.id.tv_forward_order) as TextView }
    private val tv_reverse_order by lazy { contentView.findViewById(R.id.tv_reverse_order) as TextView }
    private val tv_chapter_tip by lazy { contentView.findViewById(R.id.tv_chapter_tip) as TextView }
    private var mSelectedPosition = 0
    /**
     * Selection is recorded first, then navigation happens, and dismiss runs last so the sheet
     * closes only after the chapter screen has been started.
     */
    private val chapterAdapter: ChapterAdapter by lazy {
        ChapterAdapter(comicsInfo).apply {
            setOnItemClickListener { adapter, view, position ->
                this.setSelectedPosition(position)
                val item = adapter.getItem(position) as Chapter
                ComicsChapterViewActivity.startFromComicsDetail(this@ComicsChapterDialog.context, item.id, comicsInfo)
                this.notifyDataSetChanged()
                dismiss()
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    private fun initDefaultShow() {
        iv_chapter_close.clickWithTrigger { dismiss() }
        outside_view_linechoose.clickWithTrigger { dismiss() }
        comicsDetail.chapter.apply {
            setChapters(this)
        }
        // A null chapter_count falls back to the text "1", so the tip always shows a number.
        tv_chapter_tip.text = "更新至 ${comicsDetail.chapter_count ?: "1"} 章"
        // Ascending order by chapter number (第2章 before 第10章)
        tv_forward_order.clickWithTrigger {
            it.setTextColor(Color.BLACK)
            it.setBackgroundResource(R.drawable.bg_white)
            tv_reverse_order.setTextColor(Color.WHITE)
            tv_reverse_order.setBackgroundResource(R.drawable.bg_trans)
            comicsDetail.chapter.apply {
                // sortBy reorders the bean's own mutable list, so the new order stays in
                // comicsDetail after the dialog closes; for example, numbers [10, 2, 5] become [2,
                // 5, 10].
                this.sortBy { it.number }
                chapterAdapter.setNewData(comicsDetail.chapter)
                chapterAdapter.notifyDataSetChanged()
            }
        }
        // Descending order by chapter number
        tv_reverse_order.clickWithTrigger {
            it.setTextColor(Color.BLACK)
            it.setBackgroundResource(R.drawable.bg_white)
            tv_forward_order.setTextColor(Color.WHITE)
            tv_forward_order.setBackgroundResource(R.drawable.bg_trans)
            comicsDetail.chapter.apply {
                // Same in-place reordering reversed: [10, 2, 5] becomes [10, 5, 2].
                this.sortByDescending { it.number }
                chapterAdapter.setNewData(comicsDetail.chapter)
                chapterAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The keyboard is hidden only when the focused view is an EditText; other focus states go
     * straight to the normal dismiss.
     */
    override fun dismiss() {
        (currentFocus as? EditText)?.let { KeyboardUtils.hideSoftInput(it) }
        super.dismiss()
    }

    fun init() {
        setContentView(contentView)
        initDefaultShow()
    }

    companion object {
        /**
         * Peek height is three fifths of the screen and the maximum is the full screen; on a 2000
         * px screen the sheet opens at 1200 px and can grow to 2000 px.
         */
        fun showChapterChoose(activity: Activity, comicsInfo: ComicsDetailInfoBean): ComicsChapterDialog {
            val height = DimenUtils.screenHeight()
            val dialog = ComicsChapterDialog(
                activity,
                comicsInfo,
                height * 3 / 5,
                height
            )
            dialog.init()
            // This runs after init, so the bottom sheet container exists by then; its background
            // is cleared so only the inflated layout's own background shows.
            dialog.window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
            return dialog
        }
    }

    fun setChapters(chapters: List<Chapter>) {
        // toMutableList makes a new list, so the first data set is a copy. Later sorts pass the
        // bean's list itself. If init has not run yet, the RecyclerView lookup returns null and
        // only the data is set.
        chapterAdapter.setNewData(chapters.toMutableList())
        findViewById<RecyclerView>(com.haiwang.app1.R.id.rv_chapter)?.apply {
            isNestedScrollingEnabled = false
            adapter = chapterAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
    }

    inner class ChapterAdapter(private val comicsInfo: ComicsDetailInfoBean) : BaseQuickAdapter<Chapter, BaseViewHolder>(
        R.layout.item_chapter_big
    ) {

        /**
         * An out-of-range position resets to 0; for example, position 7 with 5 items becomes 0.
         * The whole list is then redrawn.
         */
        fun setSelectedPosition(position: Int) {
            mSelectedPosition = position
            if (mSelectedPosition >= data.size) {
                mSelectedPosition = 0
            }
            notifyDataSetChanged()
        }

        override fun convert(helper: BaseViewHolder, item: Chapter) {
            val iv_icon: ImageView = helper.getView(R.id.img_icon)
            val txt_name = helper.getView<TextView>(R.id.txt_name)
            val txt_desc = helper.getView<TextView>(R.id.txt_desc)
            Glide.with(context).load(item.img).transform(RoundedCorners(DimenUtils.dp2px(2))).into(iv_icon)

            // The highlighted row and the watching badge come from last_chapter_id, not from
            // mSelectedPosition. The price is shown only when type is exactly "money", and a
            // missing amount displays as "0".
            val isSelected = item.id == comicsInfo.last_chapter_id
            txt_name.isSelected = isSelected
            txt_desc.isSelected = isSelected
            helper.setGone(R.id.txt_price, item.type != "money")
            helper.setGone(R.id.tv_watching, !isSelected)
            helper.setText(R.id.txt_name, item.index ?: "")
            helper.setText(R.id.txt_price, item.money ?: "0")
            helper.setText(R.id.txt_desc, item.name ?: "")
        }
    }
}
