package com.solrifen.media.fiveonehl

import android.content.Context
import com.haiwang.app1.R
import com.support.library.ContextHolder
import java.io.File

/** The app's saved settings, in the "default_storage" SharedPreferences. */
object AppConfig {

    private const val KEY_TOKEN = "token"
    private const val KEY_BASE_URL = "api_base_url"
    private const val KEY_LOCK_PASSWORD = "lock_password"
    private const val KEY_LINK_ID = "link_id"

    private val context get() = ContextHolder.context
    private val prefs get() = context.getSharedPreferences("default_storage", Context.MODE_PRIVATE)

    fun getToken(): String = prefs.getString(KEY_TOKEN, "") ?: ""

    fun saveToken(token: String?) = prefs.edit().putString(KEY_TOKEN, token).apply()

    /** The API server's base URL ending in "/": the saved setting, else the api_base_url resource. */
    fun getBaseUrl(): String = prefs.getString(KEY_BASE_URL, null) ?: context.getString(R.string.api_base_url)

    fun setBaseUrl(url: String) = prefs.edit().putString(KEY_BASE_URL, url).apply()

    fun getLockPassword(): String = prefs.getString(KEY_LOCK_PASSWORD, "") ?: ""

    fun saveLockPassword(password: String) = prefs.edit().putString(KEY_LOCK_PASSWORD, password).apply()

    /** The id of the selected play line, "" when none is saved. */
    fun getLinkId(): String = prefs.getString(KEY_LINK_ID, "") ?: ""

    /** Headers sent with video play requests. */
    fun headers(): Map<String, String> = HashMap()

    fun downloadDir(): String = File(context.getExternalFilesDir(null) ?: context.filesDir, "download").apply { mkdirs() }.path
}
