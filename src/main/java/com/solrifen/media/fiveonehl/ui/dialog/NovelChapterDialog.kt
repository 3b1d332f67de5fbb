/*
 * Shows a novel's chapters in a bottom-sheet dialog and opens the tapped chapter either in the
 * audio player or in the text reader. The companion factory builds the dialog, then init() sets
 * the inflated layout as content and wires the close controls, the chapter list and the two sort
 * buttons. The list shows a copy of the novel's chapters, so sorting reorders only what the dialog
 * shows. Constructor flags and the novel's last_chapter_id decide which row is marked as current
 * and what a tap does.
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
import com.solrifen.media.fiveonehl.bean.response.novel.NovelChapter
import com.solrifen.media.fiveonehl.bean.response.novel.NovelDetailInfoBean
import com.solrifen.media.fiveonehl.ui.novel.AudioPlayerActivity
import com.solrifen.media.fiveonehl.ui.novel.NovelChapterViewActivity
import com.blankj.utilcode.util.KeyboardUtils
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

class NovelChapterDialog(internal val context: Activity, novelInfo: NovelDetailInfoBean, peekHeight: Int, maxHeight: Int, isPlaying: Boolean = false) : StrongBottomSheetDialog(context, peekHeight, maxHeight, R.style.TransBottomSheetDialogStyle) {

    /**
     * Inflated with no parent, so it gets its size from the bottom-sheet container only once
     * setContentView attaches it in init().
     */
    private val contentView by lazy{LayoutInflater.from(context).inflate(R.layout.dialog_novel_chapter_choose, null)}

    private val outside_view_linechoose by lazy{contentView.findViewById<View>(R.id.outside_view_linechoose)}
    internal val novelDetail by lazy{novelInfo}
    private val iv_chapter_close by lazy{contentView.findViewById<ImageView>(R.id.iv_chapter_close)}
    private val tv_forward_order by lazy{contentView.findViewById<TextView>(R.id.tv_forward_order)}
    private val tv_reverse_order by lazy{contentView.findViewById<TextView>(R.id.tv_reverse_order)}
    private val tv_chapter_tip by lazy{contentView.findViewById<TextView>(R.id.tv_chapter_tip)}

    @SuppressLint("ResourceAsColor")
    private fun initDefaultShow() {
        //关闭dialog
        iv_chapter_close.clickWithTrigger { dismiss() }
        //点击外部消失
        outside_view_linechoose.clickWithTrigger { dismiss() }
        //默认设置适配器
        setChapters(novelDetail.chapter.toMutableList())
        //底部提示更新至多少章
        tv_chapter_tip.text = "更新至 " + (novelDetail.chapter_count ?: "1") + " 章"
        //正序
        tv_forward_order.clickWithTrigger {
            tv_forward_order.apply {
                setTextColor(Color.BLACK);setBackgroundResource(R.drawable.bg_white)
            }
            tv_reverse_order.apply { setTextColor(Color.WHITE);setBackgroundResource(R.drawable.bg_trans) }
            // 从小到大排序
            if (novelDetail.chapter.isNotEmpty() && novelDetail.chapter.size > 1) chapterAdapter.data.sortBy { e -> e.index?.toIntOrNull() }
            // sortBy reorders the adapter's copy made in setChapters; the novel's own list keeps its
            // order, which the reader and the player step through.
            chapterAdapter.notifyDataSetChanged()
        }
        //倒序
        tv_reverse_order.clickWithTrigger {
            tv_reverse_order.apply {
                setTextColor(Color.BLACK);setBackgroundResource(R.drawable.bg_white)
            }
            tv_forward_order.apply { setTextColor(Color.WHITE);setBackgroundResource(R.drawable.bg_trans) }
            // 从大到小排序
            if (novelDetail.chapter.isNotEmpty() && novelDetail.chapter.size > 1) chapterAdapter.data.sortByDescending { e -> e.index?.toIntOrNull() }
            // Descending order sorts the adapter's copy too, just as ascending order does.
            chapterAdapter.notifyDataSetChanged()
        }

    }

    override fun dismiss() {
        //隐藏键盘
        currentFocus.let {
            if (it is EditText)
                KeyboardUtils.hideSoftInput(it)
        }
        super.dismiss()
    }

    /**
     * Call this before show(). setContentView must run first, because setChapters looks up
     * rv_chapter through the dialog; before that the lookup gives null and no adapter is attached.
     */
    fun init() {
        //添加View
        setContentView(contentView)
        initDefaultShow()
    }

    /**
     * Holds the last tapped row. setSelectedPosition resets it to 0 when the position is past the
     * end of the adapter's data.
     */
    internal var mSelectedPosition = 0

    companion object{
        fun showChapterChoose(activity: Activity, novelInfo: NovelDetailInfoBean,isPlaying: Boolean = false): NovelChapterDialog {
            // With a 2000 px screen, the sheet peeks at 1200 px (3/5) and can expand to the full
            // 2000 px.
            val screenHeight = DimenUtils.screenHeight()
            return NovelChapterDialog(activity, novelInfo,
                    screenHeight*3/5,
                    screenHeight,
                    isPlaying).apply {
                init()
                //底部弹窗背景透明
                window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
            }
        }
    }

    private val chapterAdapter: BaseQuickAdapter<NovelChapter, BaseViewHolder> by lazy{ object: BaseQuickAdapter<NovelChapter, BaseViewHolder>(R.layout.item_novel_chapter) {
        override fun convert(helper: BaseViewHolder, item: NovelChapter) {
            // The row whose id equals last_chapter_id is marked selected and shows the watching
            // label, which reads "正在听" for audio sources and "正在看" otherwise. The price label
            // shows only for chapters of type "money".
            helper.getView<TextView>(R.id.txt_name).isSelected = item.id ==novelDetail.last_chapter_id
            helper.getView<TextView>(R.id.txt_desc).isSelected = item.id == novelDetail.last_chapter_id
            helper.setGone(R.id.txt_price,item.type != "money")
            helper.setGone(R.id.tv_watching, item.id != novelDetail.last_chapter_id)
            helper.setText(R.id.tv_watching, if (novelDetail.source_type == "audio") "正在听" else "正在看")
            helper.setText(R.id.txt_name,item.index.orEmpty())
            helper.setText(R.id.txt_desc,item.name.orEmpty())
        }
        init {
            setOnItemClickListener { adapter, view, position ->
                setSelectedPosition(position)
                val chapter = adapter.getItem(position) as NovelChapter
                // When the dialog was opened with isPlaying set, tapping the current chapter only
                // closes the dialog. Tapping any other chapter first finishes the host activity,
                // so the new screen replaces it.
                if (isPlaying){//点击的是正在播放的章节就直接关闭,否则先关闭原页面.
                    if (chapter.id == novelInfo.last_chapter_id){
                        this@NovelChapterDialog.dismiss()
                        return@setOnItemClickListener
                    }else{
                        this@NovelChapterDialog.context.finish()
                    }
                }
                //有声小说播放
                if (chapter.is_audio == "y") {
                    AudioPlayerActivity.start(this@NovelChapterDialog.context, chapter.id, novelDetail)
                } else {
                    NovelChapterViewActivity.start(this@NovelChapterDialog.context, chapter.id, novelInfo)
                }
                chapterAdapter.notifyDataSetChanged()
                this@NovelChapterDialog.dismiss()
            }
        }

         //设置当前显示的
        fun setSelectedPosition(position: Int) {
            mSelectedPosition = position
            //如果选中的位置已经超出列表则重置为0
            if (mSelectedPosition >= data.size)
                mSelectedPosition = 0
            notifyDataSetChanged()
        }
    } }

    /**
     * Copies the list before handing it to the adapter, so the sort buttons never reorder the
     * caller's list. Each call sets the adapter and a new vertical layout manager on the
     * RecyclerView again.
     */
    fun setChapters(chapters:List<NovelChapter>) {
            chapters.toMutableList().let{
                chapterAdapter.setNewData(it)
                //从上而下排列
                findViewById<RecyclerView>(com.haiwang.app1.R.id.rv_chapter)?.apply {
                    isNestedScrollingEnabled = false
                    adapter = chapterAdapter
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                }
            }
    }

}
