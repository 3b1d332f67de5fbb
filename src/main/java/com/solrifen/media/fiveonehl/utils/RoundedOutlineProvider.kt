package com.solrifen.media.fiveonehl.utils

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Clips a view to a rounded rectangle; radius in dp, the view's size read each time. */
class RoundedOutlineProvider(private val radius: Double) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, DimenUtils.dp2px(radius).toFloat())
    }
}
