/*
 * Binds an inviter to the current user. A tap reads and trims the code, refuses an empty one, and
 * sends it to user/bindParent. On success the returned user replaces the stored user info and the
 * screen closes; on failure the server's message is shown.
 */
package com.solrifen.media.fiveonehl.ui.share

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.response.UserInfoBean
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.net.ApiClient
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

/** Binds the user who invited this one, by the inviter's code. */
class ShareBindActivity : MyThemeActivity<Any>() {

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, ShareBindActivity::class.java))
    }

    override fun getLayoutId() = R.layout.act_share_bind

    override fun getTopBarTitle() = "绑定邀请人"

    override fun bindEvent() {
        findViewById<TextView>(R.id.tv_bind_invitecode).clickWithTrigger {
            // Trimming makes a code of only spaces count as empty.
            val code = findViewById<EditText>(R.id.et_bind).text.toString().trim()
            if (code.isEmpty()) {
                ToastUtils.showShort("请输入邀请码")
                return@clickWithTrigger
            }
            ApiClient.request("user/bindParent", UserInfoBean::class.java, hashMapOf("code" to code), {
                // Stores the server's updated user before finishing, so later screens read the new
                // inviter data.
                MyApp.setUserInfo(it)
                ToastUtils.showShort("绑定成功")
                finish()
            }, { ToastUtils.showShort(it.message) })
        }
    }
}
