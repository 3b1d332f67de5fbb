/*
 * Shows a bottom sheet listing a video's episode links and records the picked one in the host
 * screen's view model. showEpisodeChoose sizes the sheet from the screen height and calls init,
 * which sets the inflated layout as content before binding the close actions and episode list.
 * Tapping an episode writes its link id and list position into the view model, then dismisses the
 * dialog.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import com.solrifen.media.fiveonehl.ui.dialog.StrongBottomSheetDialog
import com.blankj.utilcode.util.KeyboardUtils
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

class MovieEpisodeDialog(
    private val context: Activity,
    video: VideoDetailBean,
    peekHeight: Int,
    maxHeight: Int,
) : StrongBottomSheetDialog(context, peekHeight, maxHeight, R.style.TransBottomSheetDialogStyle) {

    private val contentView by lazy { LayoutInflater.from(context).inflate(R.layout.dialog_episode_choose, null) }
    private val outside_view_linechoose by lazy { contentView.findViewById<View>(R.id.outside_view_linechoose) }
    private val iv_chapter_close by lazy { contentView.findViewById<ImageView>(R.id.iv_chapter_close) }
    private val rv_episode by lazy { contentView.findViewById<RecyclerView>(R.id.rv_episode) }
    private val tv_chapter_tip by lazy { contentView.findViewById<TextView>(R.id.tv_chapter_tip) }

    /**
     * Holds the last clicked index. It is reset to 0 when out of range, but the row highlight is
     * drawn from each item's is_selected flag, not from this field.
     */
    private var mSelectedPosition = 0
    private val movie by lazy { video }

    private val episodeAdapter by lazy {
        object : BaseQuickAdapter<VideoDetailBean.MultiLinks, BaseViewHolder>(R.layout.item_episode) {
            fun setSelectedPosition(position: Int) {
                mSelectedPosition = position
                // With 5 items, a position of 5 or more falls back to 0.
                if (mSelectedPosition >= data.size) {
                    mSelectedPosition = 0
                }
                notifyDataSetChanged()
            }

            override fun convert(helper: BaseViewHolder, item: VideoDetailBean.MultiLinks) {
                helper.setText(R.id.tv_episode_name, item.index)
                helper.setText(R.id.txt_price, item.fee)
                // Highlighted only when the item's is_selected value is exactly "y".
                helper.getView<TextView>(R.id.tv_episode_name).isSelected = item.is_selected == "y"
                // The price is hidden for any type other than "money".
                helper.setGone(R.id.txt_price, item.type != "money")
            }
        }.apply {
            // The host Activity must be a MovieDetailsActivity, because the casts below throw
            // otherwise.
            setOnItemClickListener { adapter, view, position ->
                setSelectedPosition(position)
                val item = adapter.getItem(position) as VideoDetailBean.MultiLinks
                (this@MovieEpisodeDialog.context as MovieDetailsActivity).viewModel.linkIdMulti.value = item.id
                (this@MovieEpisodeDialog.context as MovieDetailsActivity).viewModel.episodePosition.value = position
                dismiss()
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    private fun initDefaultShow() {
        iv_chapter_close.clickWithTrigger {
            dismiss()
        }
        outside_view_linechoose.clickWithTrigger {
            // 点击外面关闭
            dismiss()
        }


        setEpisodes(movie.links)

        // The count is the size of the whole links list.
        tv_chapter_tip.text = "更新至 ${movie.links.size} 集"
    }

    override fun dismiss() {
        // Hides the soft keyboard only when an EditText has focus, before the sheet closes.
        if (currentFocus is EditText) {
            KeyboardUtils.hideSoftInput(currentFocus)
        }
        super.dismiss()
    }

    fun init() {
        // The content view must be set before initDefaultShow binds listeners to its children.
        setContentView(contentView)
        initDefaultShow()
    }


    fun setLinksData(links: MutableList<VideoDetailBean.MultiLinks>) = setEpisodes(links)

    /**
     * Copies the episodes into a new mutable list and reattaches the adapter on every call.
     * setLinksData delegates here.
     */
    fun setEpisodes(episodes: List<VideoDetailBean.MultiLinks>) {
        episodeAdapter.setNewData(episodes.toMutableList())
        rv_episode.run {
            isNestedScrollingEnabled = false
            adapter = episodeAdapter
        }
    }

    companion object {
        /**
         * Requires detailInfo to already hold a value, because the !! operator throws on null.
         */
        fun chooseMultilinks(activity: Activity, viewModel: MovieDetailsViewModel) = showEpisodeChoose(activity, viewModel.detailInfo.value!!)


        fun showEpisodeChoose(
            activity: Activity,
            video: VideoDetailBean,
        ): MovieEpisodeDialog {
            val screenHeight = DimenUtils.screenHeight()
            // Integer math: a 1800 px screen gives a peek height of 1080 and a maximum of 1400.
            val dialog = MovieEpisodeDialog(activity, video, screenHeight * 3/5, screenHeight * 7/9)

            dialog.init()
            dialog.window?.run {
                // Clears the sheet container's background so the layout's own background shows.
                // This is skipped when the window or view is absent.
                findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
            }
            // The dialog is returned without being shown here.
            return dialog
        }
    }
}
