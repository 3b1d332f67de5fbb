package com.solrifen.media.fiveonehl

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.solrifen.media.fiveonehl.bean.TokenBean
import com.solrifen.media.fiveonehl.bean.response.UserInfoBean
import com.solrifen.media.fiveonehl.bean.response.system.SystemInfoBean
import com.support.library.ContextHolder

/**
 * The application: sets up the libraries and holds, in memory, the one system config and the one
 * user that the screens read. Both the property and the getter forms are called (config and
 * getConfig(), userInfo and getUserInfo()), from Kotlin and Java.
 */
class MyApp : Application() {

    override fun onCreate() {
        super.onCreate()
        ContextHolder.context = this
        Utils.init(this)
        Glide.get(this)
    }

    companion object {
        /** The system config; the splash loads it. */
        @JvmStatic
        @get:JvmName("config")
        var config = SystemInfoBean()

        @JvmStatic
        @get:JvmName("userInfo")
        @set:JvmName("userInfo")
        var userInfo = UserInfoBean()

        /** The community tab last selected. */
        var postTabPosition = 0

        /** The bottom tab to switch to. */
        var currentTab = 0

        @JvmStatic
        fun getConfig() = config

        @JvmStatic
        fun getUserInfo() = userInfo

        @JvmStatic
        fun setUserInfo(user: UserInfoBean) {
            userInfo = user
        }

        /** Keeps the login token for the API calls that follow. */
        @JvmStatic
        fun saveToken(token: TokenBean?) = AppConfig.saveToken(token?.token)
    }
}
