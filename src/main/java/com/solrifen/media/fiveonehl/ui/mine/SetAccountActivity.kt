/*
 * Account setup screen with two text watchers that check the account and password as they are
 * typed. Together they decide whether the confirm button is enabled, and the password watcher also
 * colours the hint labels and picks the message in tv2. Pressing confirm sends both values to
 * user/findByAccount with type register. On success the returned token is saved and the screen
 * closes. The eye icon switches the password between masked and visible.
 */
package com.solrifen.media.fiveonehl.ui.mine

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import androidx.core.content.ContextCompat
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.TokenBean
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.act_set_account.*
import com.blankj.utilcode.util.ToastUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.solrifen.media.fiveonehl.net.ApiClient

class SetAccountActivity : MyThemeActivity<Any>() {
    /**
     * Matched against the whole string: 8 to 24 characters taken from ASCII letters, digits and
     * the listed punctuation. It only colours the tip labels and plays no part in enabling the
     * button.
     */
    private val passwordPattern = "^[A-Za-z0-9!\"#\$%&'()*+,-./:;<=>?@\\\\^_`{|}~]{8,24}\$"
    /**
     * Searched anywhere in the text, so a single whitespace character or listed symbol in the
     * password brings up the invalid-character message.
     */
    private val symbolRegex = "[\\s~`!@#$%^&*()-+=\\\\{};:'\",.<>?]".toRegex()

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SetAccountActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.act_set_account

    override fun bindEvent() {
        et_account.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val accountName = s?.toString()?.trim() ?: ""
                val pwd = et_pwd.text?.toString()?.trim() ?: ""
                // Needs at least 6 account characters and 8 to 24 password characters. For
                // example, the account "abcde" (5 characters) keeps the button disabled even when
                // the password is valid.
                val valid = accountName.isNotEmpty() && pwd.isNotEmpty() && accountName.length > 5 && pwd.length in 8..24
                // The message appears only for 1 to 5 characters, so clearing the field also
                // clears the message.
                if (accountName.length in 1..5)
                    tv_error.setText("账号最少要5位")
                else
                    tv_error.setText("")
                btn_confirm.isEnabled = valid
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        et_pwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val accountName = et_account.text?.toString()?.trim() ?: ""
                val pwd = s?.toString()?.trim() ?: ""
                // Repeats the account watcher's rule, so that editing either field re-checks the
                // button.
                val valid = accountName.isNotEmpty() && pwd.isNotEmpty() && accountName.length > 5 && pwd.length in 8..24
                btn_confirm.isEnabled = valid
                // Shows whether tv2 may fall back to the neutral advice at the end; each check
                // that writes an error into tv2 sets it to false.
                var noError = true
                // A length over 24 sets noError false, so the length message stays and the symbol
                // check below is skipped.
                when (pwd.length) {
                    in 8..24 -> {
                        tv_tip1.setTextColor(ContextCompat.getColor(this@SetAccountActivity, R.color.white))
                        et_pwd.setTextColor(ContextCompat.getColor(this@SetAccountActivity, R.color.white))
                    }
                    in 25..Int.MAX_VALUE -> {
                        tv2.setText("密码最多可包含24个字符")
                        tv2.setTextColor(ContextCompat.getColor(this@SetAccountActivity, R.color.red))
                        et_pwd.setTextColor(ContextCompat.getColor(this@SetAccountActivity, R.color.red))
                        noError = false
                    }
                    else -> {
                        et_pwd.setTextColor(ContextCompat.getColor(this@SetAccountActivity, R.color.white))
                        tv_tip1.setTextColor(ContextCompat.getColor(this@SetAccountActivity, R.color.white_50))
                    }
                }
                // Runs after the length branch and overrides the tv_tip1 colour set there. For
                // example, "abcdefgh" matches and both tips turn accent, while a 7-character entry
                // leaves them white_50.
                if (Pattern.matches(passwordPattern, pwd)) {
                    tv_tip1.setTextColor(ContextCompat.getColor(this@SetAccountActivity, R.color.colorAccent))
                    tv_tip2.setTextColor(ContextCompat.getColor(this@SetAccountActivity, R.color.colorAccent))
                } else {
                    tv_tip1.setTextColor(ContextCompat.getColor(this@SetAccountActivity, R.color.white_50))
                    tv_tip2.setTextColor(ContextCompat.getColor(this@SetAccountActivity, R.color.white_50))
                }
                // Reached only while noError is still true, so an over-length message is never
                // replaced. For example, "abc def12" (9 characters) gets this message because of
                // the space.
                if (noError && pwd.contains(symbolRegex)) {
                    tv2.setText("特殊字符无效/密码最多可包含24个字符")
                    tv2.setTextColor(ContextCompat.getColor(this@SetAccountActivity, R.color.red))
                    et_pwd.setTextColor(ContextCompat.getColor(this@SetAccountActivity, R.color.red))
                    noError = false
                }
                // Resets tv2 to the neutral advice, so an earlier error message goes away once the
                // input passes both checks.
                if (noError) {
                    tv2.setText("密码无法自主修改，建议使用常用密码")
                    tv2.setTextColor(ContextCompat.getColor(this@SetAccountActivity, R.color.white_50))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        initListener()
    }

    private fun initListener() {
        btn_confirm.clickWithTrigger {
            // Trimmed the same way as in the watchers, so the values sent match the ones that
            // enabled the button.
            val accountName = et_account.text?.trim().toString()
            val pwd = et_pwd.text?.trim().toString()
            // The type is fixed to register on every submission.
            setAccount(accountName, pwd, "register")
        }
        iv_eye.clickWithTrigger {
            // A null transformation means the text is currently visible, so this branch masks it
            // and shows the open-eye icon.
            if (et_pwd.transformationMethod == null) {
                et_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
                iv_eye.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_eye_open))
            } else {
                et_pwd.transformationMethod = null
                iv_eye.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_eye_close))
            }
            // Moves the cursor back to the end after the switch, so typing continues after the
            // last character.
            val text = et_pwd.text
            if (text != null) {
                et_pwd.setSelection(text.length)
            }
        }
    }

    private fun setAccount(accountName: String, accountPassword: String, type: String) {
        val params = HashMap<String, String>().also {
            it["account_name"] = accountName
            it["account_password"] = accountPassword
            it["type"] = type
        }
        // On success the token is saved through MyApp before the screen closes. On failure the
        // error's message is shown as a toast and the screen stays open for another try.
        ApiClient.request("user/findByAccount", TokenBean::class.java, params, {
            MyApp.saveToken(it)
            finish()
        }, {
            ToastUtils.showShort(it.message)
        })
    }
}
