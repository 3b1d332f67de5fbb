/*
 * getItemOffsets reserves a gap under each item, and onDraw paints a rectangle into that gap. Both
 * apply the same rule for which items get one: the last adapter position and views without an
 * adapter position are skipped.
 */
package com.solrifen.media.fiveonehl.view.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider of spaceDp dp in the given colour below every item but the last of a vertical list.
 */
class CustomItemDecoration(
    context: Context,
    @ColorRes color: Int,
    spaceDp: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Converted from dp to px once, at construction, and truncated; for example, 1 dp at density
     * 2.75 gives 2 px.
     */
    private val space = (spaceDp * context.resources.displayMetrics.density).toInt()
    private val paint = Paint().apply { this.color = ContextCompat.getColor(context, color) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // state.itemCount counts all items, not only the visible children, so the last item is
        // known even while it is off screen.
        if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) {
            outRect.bottom = space
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Same skip rule as getItemOffsets, so nothing is painted where no gap was reserved.
            if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) continue
            // The gap starts below the child's bottom margin. The cast expects the children to
            // carry RecyclerView.LayoutParams.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            // The divider spans the list's width inside its horizontal padding, not just the
            // child's width.
            c.drawRect(
                parent.paddingLeft.toFloat(), top.toFloat(),
                (parent.width - parent.paddingRight).toFloat(), (top + space).toFloat(), paint
            )
        }
    }
}
