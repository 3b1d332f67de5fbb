/*
 * Redeems a code in two steps against user/doCode. First a preview request is sent, and its
 * ExchangeCodeBean is shown in ExchangeDialogFrg. Confirming that dialog sends the real exchange.
 * On success the input is cleared, the record list fragment is refreshed and user info is
 * reloaded. Both request jobs are kept so onDestroy can cancel them.
 */
package com.solrifen.media.fiveonehl.ui.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.blankj.utilcode.util.ToastUtils
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.ExchangeCodeBean
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.ui.create.ExchangeDialogFrg
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import kotlinx.coroutines.Job
import java.util.HashMap
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.solrifen.media.fiveonehl.net.ApiClient

/**
 * 领取兑换码
 */
class ExchangeActivity : MyThemeActivity<Any>() {

    /**
     * One lazy instance is placed in frag_content in onCreate and refreshed after a successful
     * exchange.
     */
    private val fragment: ExchangeListFragment by lazy { ExchangeListFragment.newInstance() }

    override fun bindEvent() {

        val etContent = findViewById<AppCompatEditText>(R.id.et_content)
        // Keeps the submit button enabled only while the trimmed input is non-empty.
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                val tvSubmit = findViewById<TextView>(R.id.tv_submit)
                val value: String = editable.toString().trim()
                tvSubmit.isEnabled = value.isNotEmpty()
            }
        })
        // Checks for empty input again instead of relying on the button's enabled state.
        findViewById<TextView>(R.id.tv_submit).clickWithTrigger {
            val etContent = findViewById<AppCompatEditText>(R.id.et_content)
            val value: String = etContent.text.toString().trim()
            if (value.isEmpty()) {
                ToastUtils.showShort("请输入兑换码")
                return@clickWithTrigger
            }
            verifyCode(value)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // replace removes any fragment already in frag_content, so a re-run of onCreate does not
        // stack fragments.
        supportFragmentManager.beginTransaction().replace(com.haiwang.app1.R.id.frag_content, fragment).commit()
    }

    override fun getLayoutId(): Int {
        return com.haiwang.app1.R.layout.act_exchange
    }

    override fun getTopBarTitle(): String {
        return "领取兑换码"
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, ExchangeActivity::class.java))
        }
    }

    /**
     * Each new request overwrites its reference, so only the latest verify and exchange jobs are
     * cancelled on destroy.
     */
    private var verifyJob: Job? = null
    private var exchangeJob: Job? = null

    override fun onDestroy() {
        cancelJob(verifyJob, exchangeJob)
        super.onDestroy()
    }

    /**
     * 验证兑换码
     */
    private fun verifyCode(code: String) {
        showLoadingDialog("验证中...", true)
        val params: MutableMap<String, Any> = java.util.HashMap()
        params["code"] = code//兑换码
        // This value is the only difference from the request in doExchange, which sends "n" to the
        // same endpoint.
        params["preview"] = "y"//是否预览
        verifyJob = ApiClient.request(
            "user/doCode",
            ExchangeCodeBean::class.java,
            params,
            {
                hideLoadingDialog()
                // A null result only hides the loading dialog; no dialog or message is shown.
                if (it != null) {
                    showExchangeDialog(it)
                }
            },
            {
                hideLoadingDialog()
                ToastUtils.showShort(it.message)
            })
    }

    /**
     * 兑换码结果
     */
    private fun showExchangeDialog(exchangeCodeBean: ExchangeCodeBean) {
        ExchangeDialogFrg(exchangeCodeBean) {
            // Redeems the code carried in the bean, not the text currently in the input field.
            doExchange(exchangeCodeBean.code)
        }.show(supportFragmentManager, "ExchangeDialogFrg")
    }

    /**
     * 正式兑换
     */
    private fun doExchange(code: String) {
        val params = HashMap<String, String>()
        params["code"] = code
        params["preview"] = "n"
        // The String result is not read; only success or failure matters here.
        exchangeJob = ApiClient.request("user/doCode", String::class.java, params, {
            ToastUtils.showShort("兑换成功")
            val etContent = findViewById<AppCompatEditText>(R.id.et_content)
            // Clearing the text triggers afterTextChanged, which disables the submit button again.
            etContent.text?.clear()
            fragment.refresh()
            MineViewModel.getUserInfo()
        }, {
            ToastUtils.showShort(it.message)
        })
    }
}
