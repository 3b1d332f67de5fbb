/*
 * Shows the signed-in user's account name on the account-and-password screen: start opens this
 * activity from any Context, and bindEvent copies account_name from MyApp.getUserInfo() into
 * tv_account.
 */
package com.solrifen.media.fiveonehl.ui.mine

import android.content.Context
import android.content.Intent
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import kotlinx.android.synthetic.main.act_account_pwd.*

/**
 *    desc   : 账号密码
 */
class AccountPwdActivity : MyThemeActivity<Any>() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, AccountPwdActivity::class.java))
        }

        /**正则表达式：验证密码*/
        const val pwdLimit = "(?!^\\d+$)(?!^[A-Za-z]+\$)(?!^[^A-Za-z0-9]+\$)(?!^.*[\\u4E00-\\u9FA5].*\$)^\\S{6,20}\$"
    }

    override fun bindEvent() {
        // The name is read once, when events are bound, so later changes to the cached user info
        // do not show until bindEvent runs again.
        tv_account.text = MyApp.getUserInfo().account_name
    }

    override fun getLayoutId() = R.layout.act_account_pwd
    override fun getTopBarTitle() = "账号密码"

}
