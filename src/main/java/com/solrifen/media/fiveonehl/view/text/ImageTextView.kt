package com.solrifen.media.fiveonehl.view.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text with an icon beside it (the layouts give the compound drawable); selectable, so a
 * selector icon shows states such as liked or collected.
 */
class ImageTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs)
