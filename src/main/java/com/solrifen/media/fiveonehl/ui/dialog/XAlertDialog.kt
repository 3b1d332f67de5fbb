package com.solrifen.media.fiveonehl.ui.dialog

import android.app.Activity
import android.app.AlertDialog

/** The alert shown after a payment is started: the order waits for its payment, and the log shows the result. */
class XAlertDialog(private val activity: Activity) {

    private lateinit var dialog: AlertDialog

    fun builder(): XAlertDialog {
        dialog = AlertDialog.Builder(activity)
            .setTitle("提示")
            .setMessage("订单已提交，支付完成后到账，结果请在记录中查看")
            .setPositiveButton("确定", null)
            .create()
        return this
    }

    fun show() = dialog.show()
}
