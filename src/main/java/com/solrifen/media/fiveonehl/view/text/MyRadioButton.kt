package com.solrifen.media.fiveonehl.view.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton

/**
 * A bottom-navigation tab: a radio button of the nav RadioGroup.
 */
class MyRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatRadioButton(context, attrs)
