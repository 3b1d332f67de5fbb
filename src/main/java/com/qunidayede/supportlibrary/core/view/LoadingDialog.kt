/*
 * Builds one dialog whose content is a spinner above a text line, centred and padded 16dp on each
 * side. show(msg, cancelable) reuses that dialog, changing only the text and whether back cancels
 * it. fadeOnTouch lets any view dim while pressed.
 */
package com.qunidayede.supportlibrary.core.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.solrifen.media.fiveonehl.utils.DimenUtils

/** The bases' loading dialog: a spinner over one line of text. */
internal class LoadingDialog(context: Context) : Dialog(context) {
    private val text = TextView(context)

    init {
        val padding = DimenUtils.dp2px(16.0)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            addView(text)
        })
        setCanceledOnTouchOutside(false)
    }

    fun show(msg: String, cancelable: Boolean) {
        text.text = msg
        setCancelable(cancelable)
        // Calling again while the dialog is showing only updates the text and the cancel setting.
        if (!isShowing) show()
    }
}

/** Dims a view while it is pressed; the touch goes on to its click listener. */
@SuppressLint("ClickableViewAccessibility")
internal fun fadeOnTouch(view: View, pressedAlpha: Float) = view.setOnTouchListener { v, event ->
    when (event.action) {
        MotionEvent.ACTION_DOWN -> v.alpha = pressedAlpha
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
    }
    // Returning false leaves the event unconsumed, so the view's own click handling still runs.
    false
}
