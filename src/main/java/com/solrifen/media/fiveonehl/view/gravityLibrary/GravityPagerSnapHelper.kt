package com.solrifen.media.fiveonehl.view.gravityLibrary

import android.view.View
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.solrifen.media.fiveonehl.view.gravityDistance
import com.solrifen.media.fiveonehl.view.gravitySnapView

/**
 * Snaps one page per fling, aligned to the gravity edge, and calls listener with the adapter
 * position each time the snapped page changes, as the scroll settles toward it. With
 * snapLastItem false, the last item is not snapped once it is fully shown.
 */
class GravityPagerSnapHelper(
    private val gravity: Int,
    private val snapLastItem: Boolean,
    private val listener: (Int) -> Unit
) : PagerSnapHelper() {

    private var recyclerView: RecyclerView? = null
    private var lastPosition = RecyclerView.NO_POSITION

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // A scroll settling toward a page reports it once it is the snap view, while the row left
        // behind is still attached (the callers read its holder); a drag that stops, at rest.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_SETTLING) report(recyclerView)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) report(recyclerView)
        }
    }

    private fun report(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager ?: return
        val snapView = findSnapView(layoutManager) ?: return
        val position = recyclerView.getChildAdapterPosition(snapView)
        if (position != RecyclerView.NO_POSITION && position != lastPosition) {
            lastPosition = position
            listener(position)
        }
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView?.removeOnScrollListener(scrollListener)
        super.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        recyclerView?.addOnScrollListener(scrollListener)
    }

    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray = gravityDistance(gravity, layoutManager, targetView)

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (!snapLastItem && layoutManager.itemCount > 0) {
            val last = layoutManager.findViewByPosition(layoutManager.itemCount - 1)
            if (last != null && recyclerView?.let { rv ->
                    last.top >= 0 && last.bottom <= rv.height && last.left >= 0 && last.right <= rv.width
                } == true) return null
        }
        return gravitySnapView(gravity, layoutManager)
    }

    /** Jumps to position without reporting it: the caller already holds it as current. */
    fun scrollToPosition(position: Int) {
        lastPosition = position
        recyclerView?.scrollToPosition(position)
    }
}
