/*
 * Lists play lines in a bottom sheet. Callers fill it through setLineDatas, which records the
 * current line name before handing the list to the adapter, so the first bind already knows which
 * row to mark. A tap passes the loaded detail and the tapped line to viewModel.chooseLine and
 * closes the sheet.
 */
package com.solrifen.media.fiveonehl.ui.dialog

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import com.solrifen.media.fiveonehl.ui.movie.MovieDetailsViewModel
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

/** The play lines of a video (members only); the current one is marked, a tap plays the chosen line. */
class MovieLineChooseDialog(activity: Activity, private val viewModel: MovieDetailsViewModel) : BottomSheetDialog(activity) {
    private val lineAdapter = object : BaseQuickAdapter<VideoDetailBean.PlayLinksBean, BaseViewHolder>(R.layout.item_movie_line) {
        // Name of the line to highlight. Matching is by name, so two lines that share a name would
        // both be marked.
        var current = ""
        override fun convert(holder: BaseViewHolder, item: VideoDetailBean.PlayLinksBean) {
            holder.setText(R.id.tv_line_name, item.name)
            holder.getView<TextView>(R.id.tv_line_name).isSelected = item.name == current
        }
    }

    init {
        setContentView(R.layout.dialog_line_choose)
        findViewById<RecyclerView>(R.id.rv_lines)?.adapter = lineAdapter
        findViewById<TextView>(R.id.tv_close_linechoose)?.clickWithTrigger { dismiss() }
        // If the detail has not loaded yet, the tap only closes the sheet and no line is chosen.
        lineAdapter.setOnItemClickListener { _, _, position ->
            viewModel.detailInfo.value?.let { viewModel.chooseLine(it, lineAdapter.data[position]) }
            dismiss()
        }
    }

    fun setLineDatas(lines: List<VideoDetailBean.PlayLinksBean>, currentLineName: String) {
        // Set before setNewData so the rebind sees the new name. In the reverse order the rows
        // would bind against the old name.
        lineAdapter.current = currentLineName
        // Copied because the adapter takes a MutableList.
        lineAdapter.setNewData(lines.toMutableList())
    }

    companion object {
        /**
         * This only constructs the sheet; callers set the lines and call show().
         */
        fun showMovieLineChoose(activity: Activity, viewModel: MovieDetailsViewModel) = MovieLineChooseDialog(activity, viewModel)
    }
}
