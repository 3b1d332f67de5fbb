/*
 * Lets the user edit their nickname and open the avatar screen. A top-bar save button stays dimmed
 * and disabled until the nickname text differs from the loaded one. The form is filled first from
 * the app's cached user info in onCreate, then again by initView each time viewModel.userInfo
 * emits, which onResume triggers. Saving sends the trimmed nickname through updateUserInfo, and
 * the update observer reloads user info and disables the button again.
 */
package com.solrifen.media.fiveonehl.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.solrifen.media.fiveonehl.MyApp
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.UserInfoBean
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import com.qunidayede.supportlibrary.core.view.BaseViewModelActivity
import kotlinx.android.synthetic.main.frag_personalinfo.*
import com.blankj.utilcode.util.ToastUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.bumptech.glide.Glide

/**
 * 编辑基本信息
 */
class MineInfoActivity : BaseViewModelActivity<MineViewModel>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MineInfoActivity::class.java))
        }
    }

    override fun getTopBarTitle(): String {
        return "编辑个人资料"
    }

    override fun getRightTitle(): String {
        return "保存"
    }

    // The watcher of the latest initView: each call replaces the one before.
    private var nickWatcher: TextWatcher? = null

    /**
     * Runs on every userInfo emission; the new watcher captures this userInfo, so edits are
     * compared against the latest nickname.
     */
    private fun initView(userInfo: UserInfoBean) {
        Glide.with(this).load(userInfo.img).circleCrop().into(civ_head)

        with(et_nick) {
            // Drops the previous watcher so an old one can't enable the button against an older
            // nickname.
            removeTextChangedListener(nickWatcher)
            nickWatcher = object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Only ever enables the button; spaces added only at the ends don't count as a
                    // change, and retyping the original name leaves it enabled.
                    if (et_nick.text.trim().toString() != userInfo.nickname) {
                        rightTitleView.isEnabled = true
                        rightTitleView.setTextColor(
                            ContextCompat.getColor(
                                this@MineInfoActivity, R.color.white
                            )
                        )
                    }
                }
            }
            this.addTextChangedListener(nickWatcher)

            // The watcher is already attached, so this fires it once, but text equal to the
            // nickname leaves the button unchanged.
            setText(userInfo.nickname)
        }
        Glide.with(this).load(userInfo.img).circleCrop().into(civ_head)
    }

    private fun setBindParent(parentName: String) {
    }

    internal fun recoverInitialStatus() {
        et_nick.clearFocus()
        with(rightTitleView) {
            setTextColor(ContextCompat.getColor(this@MineInfoActivity, R.color.white50))
            isEnabled = false
        }
    }

    private fun saveInfo() {
        viewModel.updateUserInfo("nickname", et_nick.text.trim().toString())
    }

    override fun bindEvent() {
        rightTitleView.setTextColor(ContextCompat.getColor(this@MineInfoActivity, R.color.white50))
        rightTitleView.isEnabled = false
        // Reloads user info after any update result, success or not, then resets the save button.
        viewModel.userInfoUpdateSuccess.observe(this, Observer {
            viewModel.requestUserInfo()
            if (it) {
                ToastUtils.showShort("修改成功")
            }
            recoverInitialStatus()
        })

        viewModel.userInfo.observe(this, Observer {
            initView(it)
        })

        rightTitleView.clickWithTrigger {
            saveInfo()
        }
        civ_head.clickWithTrigger { AvatarActivity.start(this@MineInfoActivity) }
    }

    private val viewModel: MineViewModel by viewModels()

    override fun viewModelInstance(): MineViewModel {
        return viewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_personalinfo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fills the form from cached data at once, before the data requested in onResume arrives.
        initView(MyApp.getUserInfo())
    }

    override fun onResume() {
        super.onResume()
        viewModel.requestUserInfo()
    }
}
