package com.solrifen.media.fiveonehl.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of splitHeight px between the items of a horizontal or vertical list. With
 * setPaddingStart the first item gets the space before it too; with setPaddingEdgeSide the last
 * item gets it after it.
 */
class SpaceViewItemLine(private val splitHeight: Int) : RecyclerView.ItemDecoration() {

    private var paddingEdgeSide = true
    private var paddingStart = true

    fun setPaddingEdgeSide(paddingEdgeSide: Boolean) {
        this.paddingEdgeSide = paddingEdgeSide
    }

    fun setPaddingStart(paddingStart: Boolean) {
        this.paddingStart = paddingStart
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val last = position == state.itemCount - 1
        val before = if (position > 0 || paddingStart) splitHeight else 0
        val after = if (last && paddingEdgeSide) splitHeight else 0
        if (parent.layoutManager?.canScrollHorizontally() == true) {
            outRect.set(before, 0, after, 0)
        } else {
            outRect.set(0, before, 0, after)
        }
    }
}
