/*
 * Base activity that applies the single app style whatever the day flag, and recreates itself when
 * the theme changes. It also keeps a page counter that starts at DEFAULT_PAGE, and a helper that
 * dims views while they are touched.
 */
package com.solrifen.media.fiveonehl.core

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.haiwang.app1.R
import com.qunidayede.supportlibrary.core.view.BaseThemeActivity

abstract class MyThemeActivity<T>: BaseThemeActivity() {
    val DEFAULT_PAGE = 1
    var currentPage = DEFAULT_PAGE

    override fun notifyThemeChanged() {
        recreate()
    }

    override fun setThemeRes(isDay: Boolean) {
        setTheme(R.style.AppTheme)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun View.fadeWhenTouch(pressedAlpha:Float=0.65f){
        setOnTouchListener { v, event ->
            when (event?.action ?: MotionEvent.ACTION_MOVE) {
                MotionEvent.ACTION_DOWN -> v?.alpha = pressedAlpha
                MotionEvent.ACTION_UP -> v?.alpha = 1F
                MotionEvent.ACTION_CANCEL -> v?.alpha = 1F
            }
            // Returning false leaves the touch unconsumed, so normal click handling still runs.
            return@setOnTouchListener false
        }
    }


}
