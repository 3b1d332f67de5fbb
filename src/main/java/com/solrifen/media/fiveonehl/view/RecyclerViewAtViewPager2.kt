package com.solrifen.media.fiveonehl.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A RecyclerView inside a ViewPager2 (or other scrolling parent): while a drag goes along this
 * list's own direction and the list can still scroll that way, the parent is kept from taking the
 * touch.
 */
class RecyclerViewAtViewPager2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var startX = 0f
    private var startY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - startX
                val dy = ev.y - startY
                val horizontal = layoutManager?.canScrollHorizontally() == true
                val alongList = if (horizontal) abs(dx) > abs(dy) else abs(dy) > abs(dx)
                val canScroll = if (horizontal) canScrollHorizontally(if (dx < 0) 1 else -1)
                else canScrollVertically(if (dy < 0) 1 else -1)
                parent?.requestDisallowInterceptTouchEvent(alongList && canScroll)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                parent?.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)
    }
}
