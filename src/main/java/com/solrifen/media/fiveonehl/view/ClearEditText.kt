package com.solrifen.media.fiveonehl.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * An input with a clear button at its end, shown while there is text. A tap on the button empties
 * the field and tells the listener set with setOnTextClearedListener.
 */
class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var onTextCleared: (() -> Unit)? = null

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = showClearButton(!s.isNullOrEmpty())
        })
        showClearButton(false)
    }

    fun setOnTextClearedListener(listener: () -> Unit) {
        onTextCleared = listener
    }

    /** Empties the field, as a tap on the clear button does. */
    fun clear() {
        setText("")
        onTextCleared?.invoke()
    }

    private fun showClearButton(show: Boolean) {
        val icon = if (show) android.R.drawable.ic_menu_close_clear_cancel else 0
        setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val button = compoundDrawables[2]
        if (button != null && event.action == MotionEvent.ACTION_UP && event.x >= width - paddingRight - button.bounds.width()) {
            clear()
            return true
        }
        return super.onTouchEvent(event)
    }
}
