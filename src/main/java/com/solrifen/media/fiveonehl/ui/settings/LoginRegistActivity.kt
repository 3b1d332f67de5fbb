/*
 * Shows one account-and-password form that either logs in or registers, depending on the type
 * string passed to start. Every submit path ends in MineViewModel.loginPwd with an action string
 * and an invite code. The loginPwdSuccess observer set up in bindEvent asks MineViewModel to
 * reload user info and then closes the screen. A camera-gated scan entry opens ScanActivity and
 * hands its text result to didScanResult.
 */
package com.solrifen.media.fiveonehl.ui.settings

import android.Manifest
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.ui.accountvoucher.ScanActivity
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import com.solrifen.media.fiveonehl.ui.mine.didScanResult
import com.qunidayede.supportlibrary.core.view.BaseViewModelActivity
import com.blankj.utilcode.util.PermissionUtils
import kotlinx.android.synthetic.main.act_login_regist_input.*
import com.blankj.utilcode.util.ToastUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

class LoginRegistActivity : BaseViewModelActivity<MineViewModel>() {

    companion object {
        val type_key = "type_key"
        fun start(context: Context, type: String) {
            val intent = Intent(context, LoginRegistActivity::class.java)
            intent.putExtra(type_key, type)
            context.startActivity(intent)
        }
    }

    override fun getTopBarTitle(): String {
        return "登陆"
    }

    /**
     * Read once, on first access; a missing extra gives null, which bindEvent treats like login
     * mode.
     */
    private val type by lazy { intent.getStringExtra(type_key) }

    override fun bindEvent() {
        // Only the exact value "register" relabels the main button and hides the fast-register and
        // scan shortcuts.
        if (type == "register") {
            btn_loginregist_login.text = "立即注册"
            title = "注册"
            tv_fast_login_regist.visibility = View.GONE
            tv_fast_login_scan.visibility = View.GONE
        } else {
            title = "登录"
        }
        // Both fields must be non-empty but are not trimmed, so a single space passes; this button
        // always registers with an empty invite code.
        btn_loginregist_regist.clickWithTrigger {
            if (ed_login_regist_account.text.toString() == "") {
                ToastUtils.showShort("请输入账号")
                return@clickWithTrigger
            }
            if (ed_login_regist_pwd.text.toString() == "") {
                ToastUtils.showShort("请输入密码")
                return@clickWithTrigger
            }
            showLoadingDialog("注册中...", true)
            viewModel.loginPwd(
                ed_login_regist_account.text.toString(),
                ed_login_regist_pwd.text.toString(),
                "register",
                ""
            )
        }
        btn_loginregist_login.clickWithTrigger {
            if (ed_login_regist_account.text.toString() == "") {
                ToastUtils.showShort("请输入账号")
                return@clickWithTrigger
            }
            if (ed_login_regist_pwd.text.toString() == "") {
                ToastUtils.showShort("请输入密码")
                return@clickWithTrigger
            }
            // In register mode the main button registers with whatever the invite-code field
            // holds; otherwise it logs in with no invite code.
            if (type == "register") {
                viewModel.loginPwd(
                    ed_login_regist_account.text.toString(),
                    ed_login_regist_pwd.text.toString(),
                    "register",
                    ed_login_invitecode.text.toString()
                )
            } else {
                showLoadingDialog("登录中...", true)
                viewModel.loginPwd(
                    ed_login_regist_account.text.toString(),
                    ed_login_regist_pwd.text.toString(),
                    "login",
                    ""
                )
            }
        }
        //快速注册
        tv_fast_login_regist.fadeWhenTouch()
        // Submits with no empty-field checks, unlike the two buttons above.
        tv_fast_login_regist.clickWithTrigger {
            viewModel.loginPwd(
                ed_login_regist_account.text.toString(),
                ed_login_regist_pwd.text.toString(),
                "register",
                ed_login_invitecode.text.toString()
            )
        }
        tv_fast_login_scan.fadeWhenTouch()
        tv_fast_login_scan.clickWithTrigger {
            // The scanner opens only after camera permission is granted; 10030 must match the
            // request code checked in onActivityResult.
            PermissionUtils.permission(Manifest.permission.CAMERA)
                .callback { it, _, _, _ ->
                    if (it) {
                        this@LoginRegistActivity.startActivityForResult(
                            Intent(
                                this,
                                ScanActivity::class.java
                            ), 10030
                        )
                    } else {
                        ToastUtils.showShort("没有相机权限")
                    }
                }.request()
        }

        // Hides the dialog whenever a value arrives, but leaves only on true, so a false keeps the
        // form open for another try.
        viewModel.loginPwdSuccess.observe(this, Observer {
            hideLoadingDialog()
            if (it) {
                // The text follows what was sent: the register buttons register in either mode.
                if (viewModel.loginType == "login") {
                    ToastUtils.showShort("登录成功")
                } else {
                    ToastUtils.showShort("注册成功")
                }
                MineViewModel.getUserInfo()
                finish()
            }
        })

        viewModel.userInfoUpdateSuccess.observe(this, Observer {
            hideLoadingDialog()
            if (it) {
                ToastUtils.showShort("保存成功")
                MineViewModel.getUserInfo()
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores cancelled scans and other request codes; a missing SCAN_RESULT extra is passed
        // on as an empty string.
        if (requestCode == 10030 && resultCode == RESULT_OK && data != null) didScanResult(data.getStringExtra("SCAN_RESULT") ?: "")
    }

    /**
     * Lazy delegate, so the view model is created on first read and declaring it below bindEvent
     * is harmless.
     */
    private val viewModel: MineViewModel by viewModels()

    override fun viewModelInstance(): MineViewModel {
        return viewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.act_login_regist_input
    }
}
