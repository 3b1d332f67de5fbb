/*
 * Runs three requests in a chain, each started only from the previous one's success callback. The
 * config is in MyApp before the guest login, and the token is saved before the user is fetched.
 * All three steps share one error handler, and the retry button restarts the chain from the first
 * request.
 */
package com.solrifen.media.fiveonehl.ui.splash

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.DeviceUtils
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.TokenBean
import com.solrifen.media.fiveonehl.bean.response.UserInfoBean
import com.solrifen.media.fiveonehl.bean.response.system.SystemInfoBean
import com.solrifen.media.fiveonehl.databinding.SplashActBinding
import com.solrifen.media.fiveonehl.net.ApiClient
import com.solrifen.media.fiveonehl.ui.index.IndexActivity

/**
 * The launcher: loads the system config into MyApp, gets a token (guest login of this device),
 * loads the user, then opens IndexActivity. A failed step shows its reason and a retry button.
 */
class SplashActivity : AppCompatActivity() {

    private lateinit var binding: SplashActBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SplashActBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The retry button reruns the whole chain, including the steps that had already succeeded.
        binding.btnRecheckLine.setOnClickListener { load() }
        load()
    }

    private fun load() {
        // Hides the retry button and resets the status text, so a retry looks like a fresh start
        // until showError runs again.
        binding.btnRecheckLine.visibility = View.GONE
        binding.tvLineState.text = "加载中..."
        ApiClient.request("system/info", SystemInfoBean::class.java, null, { config ->
            MyApp.config = config
            ApiClient.request("user/guestLogin", TokenBean::class.java, mapOf("device_id" to DeviceUtils.getAndroidID()), { token ->
                MyApp.saveToken(token)
                ApiClient.request("user/info", UserInfoBean::class.java, null, { user ->
                    MyApp.setUserInfo(user)
                    IndexActivity.start(this)
                    // finish removes the splash from the back stack, so Back from IndexActivity
                    // does not return here.
                    finish()
                }, ::showError)
            }, ::showError)
        }, ::showError)
    }

    private fun showError(e: Exception) {
        // Falls back to toString when the exception has no message, so the status still shows at
        // least the exception's class name.
        binding.tvLineState.text = "连接失败：" + (e.message ?: e.toString())
        binding.btnRecheckLine.visibility = View.VISIBLE
    }
}
