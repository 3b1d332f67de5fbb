package com.solrifen.media.fiveonehl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.haiwang.app1.R

/**
 * A button with a label (android:text) that, while its work is in progress, shows a spinner in
 * place of the label and takes no clicks.
 */
class ProgressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val label: TextView
    private val progressBar: ProgressBar

    init {
        LayoutInflater.from(context).inflate(R.layout.progress_button, this, true)
        label = findViewById(R.id.tv_progress)
        progressBar = findViewById(R.id.pb_progress)
        val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        label.text = typedArray.getText(0)
        typedArray.recycle()
        if (background == null) setBackgroundResource(R.drawable.btn_update_style)
    }

    fun setProgress(inProgress: Boolean) {
        progressBar.visibility = if (inProgress) View.VISIBLE else View.GONE
        label.visibility = if (inProgress) View.INVISIBLE else View.VISIBLE
        isEnabled = !inProgress
    }
}
