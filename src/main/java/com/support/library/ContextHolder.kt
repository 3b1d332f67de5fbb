package com.support.library

import android.content.Context

/** The application context for the maker's library code; MyApp sets it first thing. */
object ContextHolder {
    lateinit var context: Context
}
