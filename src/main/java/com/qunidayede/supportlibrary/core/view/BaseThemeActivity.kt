package com.qunidayede.supportlibrary.core.view

import android.os.Bundle

/** A base activity whose subclass sets its theme before the views are made. */
abstract class BaseThemeActivity : BaseActivity<Any?>() {
    abstract fun notifyThemeChanged()
    abstract fun setThemeRes(isDay: Boolean)

    override fun onCreate(savedInstanceState: Bundle?) {
        setThemeRes(true)
        super.onCreate(savedInstanceState)
    }
}
