package com.solrifen.media.fiveonehl.utils

import android.content.res.Resources

/** dp to px and the screen size, from the system display metrics (as Int.toPx() in view/ImageExt.kt). */
object DimenUtils {

    @JvmStatic
    fun dp2px(dp: Number): Int = (dp.toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun screenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels
}
