package com.qunidayede.supportlibrary.utils

import android.content.Context
import android.content.res.Resources

/** dp to pixels, with the system's metrics when there is no context. */
fun dp2px(context: Context?, dp: Double): Int =
    (dp * (context?.resources ?: Resources.getSystem()).displayMetrics.density + 0.5).toInt()
