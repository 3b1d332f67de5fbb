/*
 * Lets the user get into an account either by typing an account and password or by scanning a
 * code. Two TextWatchers check both fields again after each edit, and the confirm button is
 * enabled only when the trimmed account is longer than 5 characters and the trimmed password is 8
 * to 24 characters long. Confirm posts the pair to user/findByAccount. The scan path asks for the
 * camera, opens ScanActivity with request code 10030, and onActivityResult passes the scanned text
 * to didScanResult, which posts it to user/findQrcode. Both success paths save the returned token,
 * refresh user info through MineViewModel and finish the screen.
 */
package com.solrifen.media.fiveonehl.ui.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.PermissionUtils
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.TokenBean
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.net.ApiClient
import com.solrifen.media.fiveonehl.ui.accountvoucher.ScanActivity
import kotlinx.android.synthetic.main.act_alter_account.*
import java.util.regex.Pattern
import com.blankj.utilcode.util.ToastUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.qunidayede.supportlibrary.core.view.BaseActivity

class AlterAccountAct : MyThemeActivity<Any>() {

    companion object {
        @JvmStatic
        fun start(context: Context) = context.startActivity(Intent(context, AlterAccountAct::class.java))
    }

    override fun getLayoutId(): Int {
        return R.layout.act_alter_account
    }


    override fun bindEvent() {

        // Each watcher reads both fields, because an edit to either one can change whether the
        // pair is valid.
        et_account.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val account = s?.toString()?.trim() ?: ""
                val pwd = et_pwd.text?.toString()?.trim() ?: ""
                val isLegal = account.isNotEmpty()
                        && pwd.isNotEmpty()
                        && account.length > 5
                        && pwd.length in 8..24

                // An empty account clears the error instead of showing it, so the message appears
                // only for 1 to 5 characters; for example "abcde" shows it and keeps confirm
                // disabled, while "abcdef" clears it.
                if (account.length in 1..5) {
                    tv_error.text = "账号最少要5位"
                } else {
                    tv_error.text = ""
                }

                btn_confirm.isEnabled = isLegal
            }

        })
        et_pwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {

                val account = et_account.text?.toString()?.trim() ?: ""
                val pwd = s?.toString()?.trim() ?: ""
                val isLegal = account.isNotEmpty()
                        && pwd.isNotEmpty()
                        && account.length > 5
                        && pwd.length in 8..24

                btn_confirm.isEnabled = isLegal

                // This length branch only sets the error text for more than 24 characters; the
                // pattern check below always sets tv_tip1 again, so its final colour follows the
                // pattern result.
                if (pwd.length in 8..24) {
                    tv_tip1.setTextColor(ContextCompat.getColor(this@AlterAccountAct, R.color.colorAccent))
                } else if (pwd.length > 24) {
                    tv_error.text = "密码最多可包含24个字符"
                } else {
                    tv_tip1.setTextColor(ContextCompat.getColor(this@AlterAccountAct, R.color.white_50))
                }

                // Pattern.matches needs the whole string to match; for example "abc12345" turns
                // the tips accent-coloured, while "abc 1234" (space) or any Chinese character
                // leaves them at white_50.
                if (Pattern.matches(passwordPattern, pwd)) {
                    tv_tip1.setTextColor(ContextCompat.getColor(this@AlterAccountAct, R.color.colorAccent))
                    tv_divider.setTextColor(ContextCompat.getColor(this@AlterAccountAct, R.color.colorAccent))
                    tv_tip2.setTextColor(ContextCompat.getColor(this@AlterAccountAct, R.color.colorAccent))
                } else {
                    tv_tip1.setTextColor(ContextCompat.getColor(this@AlterAccountAct, R.color.white_50))
                    tv_divider.setTextColor(ContextCompat.getColor(this@AlterAccountAct, R.color.white_50))
                    tv_tip2.setTextColor(ContextCompat.getColor(this@AlterAccountAct, R.color.white_50))
                }
            }

        })

        initListener()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return carrying data with request code 10030 is handled; a missing
        // SCAN_RESULT extra is passed on as an empty code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 10030) {
                didScanResult(data.getStringExtra("SCAN_RESULT") ?: "")
            }
        }
    }

    private fun submit() {
        val account = et_account.text?.trim().toString()
        val pwd = et_pwd.text?.trim().toString()
        setAccount(account, pwd, "login")
    }

    /**
     * Sends the account, the password and the given type; on success the token is saved, user info
     * is reloaded and the screen closes, and on failure the error message is shown as a toast.
     */
    private fun setAccount(accountName: String, accountPassword: String, type: String) {
        ApiClient.request("user/findByAccount", TokenBean::class.java, hashMapOf(
            "account_name" to accountName, "account_password" to accountPassword
        ).apply {
            put("type", type)
        }, {
            MyApp.saveToken(it)
            MineViewModel.getUserInfo()
            finish()
        }, {
            ToastUtils.showShort(it.message)
        })
    }

    /**
     * 注册事件
     */
    private fun initListener() {
        // clickWithTrigger keeps repeated taps from sending duplicate requests.
        btn_confirm.clickWithTrigger { submit() }
        iv_id_card.clickWithTrigger { findAccountByQrCode() }
        // A null transformationMethod means the password is visible, so each tap switches between
        // masked and plain text and swaps the eye icon to match.
        iv_eye.clickWithTrigger(200L) {
            if (et_pwd.transformationMethod == null) {
                et_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
                iv_eye.setImageDrawable(ContextCompat.getDrawable(this@AlterAccountAct, R.drawable.ic_eye_open))
            } else {
                et_pwd.transformationMethod = null
                iv_eye.setImageDrawable(ContextCompat.getDrawable(this@AlterAccountAct, R.drawable.ic_eye_close))
            }
            // Moves the caret to the end so that it stays after the last character once the
            // transformation method has changed.
            val text = et_pwd.text
            if (text != null) {
                et_pwd.setSelection(text.length)
            }
        }
    }

    private fun findAccountByQrCode() {
        // The rationale always asks again. If the permission is denied, nothing happens and the
        // scanner stays closed.
        PermissionUtils.permission(
            "CAMERA"
        ).rationale { activity, shouldRequest ->
            shouldRequest.again(true)
        }.callback(object : PermissionUtils.FullCallback {
            override fun onGranted(permissionsGranted: MutableList<String>) {
                // This request code must match the 10030 that onActivityResult checks, or the scan
                // result is ignored.
                startActivityForResult(Intent(this@AlterAccountAct, ScanActivity::class.java), 10030)
            }

            override fun onDenied(permissionsDeniedForever: MutableList<String>, permissionsDenied: MutableList<String>) {
            }
        }).request()
    }

    /**
     * Allows 8 to 24 characters taken only from ASCII letters, digits and the listed punctuation,
     * so spaces and non-ASCII characters fail.
     */
    private val passwordPattern = "^[A-Za-z0-9!\"#\$%&'()*+,-./:;<=>?@\\\\^_`{|}~]{8,24}\$"

}

/**'扫码结果': recovers the account of a scanned code (also the login screen's scan).*/
fun BaseActivity<*>.didScanResult(code: String) {
    // The loading dialog is hidden on both success and failure. A null token on success only hides
    // the dialog and leaves the calling screen open, and a failure shows no message.
    showLoadingDialog()
    ApiClient.request("user/findQrcode", TokenBean::class.java,
        hashMapOf(
            "code" to code
        ), {
            hideLoadingDialog()
            it?.let {
                MyApp.saveToken(it)
                ToastUtils.showShort("找回成功")
                MineViewModel.getUserInfo()
                // Finishes whichever BaseActivity called this extension, not only AlterAccountAct.
                finish()
            }
        }, {
            hideLoadingDialog()
        })
}
