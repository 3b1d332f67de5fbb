package com.support.library

import android.content.Context

/** The application context, for code that has no context of its own; MyApp sets it first thing. */
object ContextHolder {
    lateinit var context: Context
}
