package com.solrifen.media.fiveonehl.view

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A LinearSnapHelper that snaps the item nearest to the list's start (Gravity.START/TOP) or end
 * (Gravity.END/BOTTOM) edge to that edge, instead of to the centre.
 */
class GravitySnapHelper(private val gravity: Int) : LinearSnapHelper() {

    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray = gravityDistance(gravity, layoutManager, targetView)

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? =
        gravitySnapView(gravity, layoutManager) ?: super.findSnapView(layoutManager)
}

private fun isEndGravity(gravity: Int) =
    gravity == Gravity.END || gravity == Gravity.BOTTOM || gravity == Gravity.RIGHT

private fun orientationHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper =
    if (layoutManager.canScrollHorizontally()) OrientationHelper.createHorizontalHelper(layoutManager)
    else OrientationHelper.createVerticalHelper(layoutManager)

/** Distance that brings targetView's start (or end) edge to the list's start (or end) edge. */
internal fun gravityDistance(
    gravity: Int,
    layoutManager: RecyclerView.LayoutManager,
    targetView: View
): IntArray {
    val helper = orientationHelper(layoutManager)
    val distance = if (isEndGravity(gravity)) {
        helper.getDecoratedEnd(targetView) - helper.endAfterPadding
    } else {
        helper.getDecoratedStart(targetView) - helper.startAfterPadding
    }
    return if (layoutManager.canScrollHorizontally()) intArrayOf(distance, 0) else intArrayOf(0, distance)
}

/** The child whose snapping edge is nearest to the list's edge, or null with no children. */
internal fun gravitySnapView(gravity: Int, layoutManager: RecyclerView.LayoutManager): View? {
    val helper = orientationHelper(layoutManager)
    var best: View? = null
    var bestDistance = Int.MAX_VALUE
    for (i in 0 until layoutManager.childCount) {
        val child = layoutManager.getChildAt(i) ?: continue
        val distance = if (isEndGravity(gravity)) {
            kotlin.math.abs(helper.getDecoratedEnd(child) - helper.endAfterPadding)
        } else {
            kotlin.math.abs(helper.getDecoratedStart(child) - helper.startAfterPadding)
        }
        if (distance < bestDistance) {
            bestDistance = distance
            best = child
        }
    }
    return best
}
