/*
 * Fragment counterpart that forwards theme changes to its host activity. It recreates the activity
 * and applies the single app style.
 */
package com.solrifen.media.fiveonehl.core

import com.haiwang.app1.R
import com.qunidayede.supportlibrary.core.view.BaseThemeFragment

abstract class MyThemeFragment<T>: BaseThemeFragment() {
    override fun notifyThemeChanged() {
        activity?.recreate()
    }

    override fun setThemeRes(isDay: Boolean) {
        activity?.setTheme(R.style.AppTheme)

    }


}
