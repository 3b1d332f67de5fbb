package com.app.base.core.utils

import android.content.Context
import com.blankj.utilcode.util.CleanUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils

/** The app's cache folders (internal and external): their size, and clearing them. */
class CacheUtils private constructor() {

    companion object {
        private val INSTANCE = CacheUtils()

        fun instance() = INSTANCE
    }

    /** The size of the cache folders as text, e.g. "1.234KB". */
    fun getCacheSize(context: Context): String {
        val bytes = FileUtils.getLength(context.cacheDir) + (context.externalCacheDir?.let { FileUtils.getLength(it) } ?: 0L)
        return ConvertUtils.byte2FitMemorySize(bytes)
    }

    fun clearAll(context: Context) {
        CleanUtils.cleanInternalCache()
        CleanUtils.cleanExternalCache()
    }
}
