package com.qunidayede.supportlibrary.core.view

import android.os.Bundle

/** A base fragment whose subclass sets the theme when it is created. */
abstract class BaseThemeFragment : BaseFragment<Any?>() {
    abstract fun notifyThemeChanged()
    abstract fun setThemeRes(isDay: Boolean)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeRes(true)
    }
}
