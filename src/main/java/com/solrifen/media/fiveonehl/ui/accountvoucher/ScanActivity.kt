package com.solrifen.media.fiveonehl.ui.accountvoucher

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

/**
 * Stand-in for the QR scanner: a camera is a device, so this screen takes the code given to it
 * (typed in, or the SCAN_RESULT extra) and returns it as a scan result (RESULT_OK, extra SCAN_RESULT).
 */
class ScanActivity : MyThemeActivity<Any>() {

    override fun getLayoutId() = R.layout.act_scan

    override fun getTopBarTitle() = "扫一扫"

    override fun bindEvent() {
        val input = findViewById<EditText>(R.id.et_bind)
        input.setText(intent.getStringExtra("SCAN_RESULT") ?: "")
        findViewById<android.view.View>(R.id.return_scan_result).clickWithTrigger {
            setResult(Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", input.text.toString().trim()))
            finish()
        }
    }
}
