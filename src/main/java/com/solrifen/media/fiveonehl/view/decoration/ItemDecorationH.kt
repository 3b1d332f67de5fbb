package com.solrifen.media.fiveonehl.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal list spacing in px: space between items, edge before the first and after the last.
 */
class ItemDecorationH @JvmOverloads constructor(
    private val space: Int,
    private val edge: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.left = if (position == 0) edge else space
        outRect.right = if (position == state.itemCount - 1) edge else 0
    }
}
