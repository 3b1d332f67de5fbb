package com.solrifen.media.fiveonehl.ui.mine

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.qunidayede.supportlibrary.core.viewmodel.BaseViewModel
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.TokenBean
import com.solrifen.media.fiveonehl.bean.response.ShareLinkModel
import com.solrifen.media.fiveonehl.bean.response.UserInfoBean
import com.solrifen.media.fiveonehl.bean.response.system.MainMenusBean
import com.solrifen.media.fiveonehl.bean.response.system.SystemInfoBean
import com.solrifen.media.fiveonehl.net.ApiClient

/** The personal area's account calls; the companion holds the calls that every screen makes. */
class MineViewModel : BaseViewModel() {

    val loginPwdSuccess by lazy { MutableLiveData<Boolean>() }
    val userInfoUpdateSuccess by lazy { MutableLiveData<Boolean>() }
    val userInfo by lazy { MutableLiveData<UserInfoBean>() }
    val systemInfo by lazy { MutableLiveData<SystemInfoBean>() }

    /** The type of the last loginPwd call, so that its result tells what was done. */
    var loginType = ""

    /** type "login" checks account and password, "register" sets them (with an invite code); the token is kept. */
    fun loginPwd(account: String, password: String, type: String, invite: String) {
        loginType = type
        ApiClient.request("user/login", TokenBean::class.java,
            mapOf("account_name" to account, "account_password" to password, "type" to type, "invite" to invite), {
                MyApp.saveToken(it)
                loginPwdSuccess.value = true
            }, {
                ToastUtils.showShort(it.message)
                loginPwdSuccess.value = false
            })
    }

    fun updateUserInfo(key: String, value: String) {
        ApiClient.request("user/updateInfo", UserInfoBean::class.java, mapOf("key" to key, "value" to value), {
            MyApp.setUserInfo(it)
            userInfoUpdateSuccess.value = true
        }, {
            ToastUtils.showShort(it.message)
            userInfoUpdateSuccess.value = false
        })
    }

    fun requestUserInfo() {
        ApiClient.request("user/info", UserInfoBean::class.java, null, {
            MyApp.setUserInfo(it)
            userInfo.value = it
        }, { ToastUtils.showShort(it.message) })
    }

    /** The version check: system/info with this app's version says whether an update is there. */
    fun loadAppInfo() {
        loading.value = LoadingBean(true)
        ApiClient.request("system/info", SystemInfoBean::class.java, mapOf("version" to AppUtils.getAppVersionName()), {
            loading.value = LoadingBean(false)
            systemInfo.value = it
        }, {
            loading.value = LoadingBean(false)
            ToastUtils.showShort(it.message)
        })
    }

    companion object {
        /** The invite links of user/shareInfo, loaded at the start. */
        var shareInfo: ShareLinkModel? = null

        /** The ranking menus of movie/hotFilter, loaded at the start. */
        var movieRankingFilter: List<MainMenusBean>? = null

        /** Loads user/info into MyApp. */
        @JvmStatic
        fun getUserInfo() = ApiClient.request("user/info", UserInfoBean::class.java, null) { MyApp.setUserInfo(it) }

        @JvmStatic
        fun getShareInfo() = ApiClient.request("user/shareInfo", ShareLinkModel::class.java, null) { shareInfo = it }

        @JvmStatic
        fun getMovieRankingFilter() = ApiClient.requestList("movie/hotFilter", MainMenusBean::class.java, null, { movieRankingFilter = it })

        /** Reports that the user opened a part of the app (user/behave). */
        @JvmStatic
        fun userBehave(code: String) = ApiClient.request("user/behave", String::class.java, mapOf("code" to code))

        /** Reports a tap on an ad, app or purchase entry (system/track). */
        @JvmStatic
        fun systemTrack(type: String, id: String?, name: String?) =
            ApiClient.request("system/track", String::class.java, mapOf("type" to type, "id" to id, "name" to name))
    }
}
