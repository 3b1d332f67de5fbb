/*
 * Builds an alert dialog from the current user info each time the dialog is created. It shows the
 * account name and the recovery code, and a tap area copies the code to the clipboard.
 */
package com.solrifen.media.fiveonehl.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import clipboard.ClipboardHelper
import com.blankj.utilcode.util.ToastUtils
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp

/** The account card: the account and its recovery code (user/findQrcode takes it back), which can be copied. */
class IdcardDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val user = MyApp.getUserInfo()
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_id_card, null)
        // Falls back from account_name to username and then to an empty string, so the label
        // always has the prefix.
        view.findViewById<TextView>(R.id.tv_account).text = "账号：${user.account_name ?: user.username ?: ""}"
        view.findViewById<TextView>(R.id.tv_userCode).text = "凭证：${user.account_slat ?: ""}"
        view.findViewById<View>(R.id.ll_save_id_card).setOnClickListener {
            // Copies the raw account_slat value, not the prefixed label text.
            ClipboardHelper.copy(user.account_slat)
            ToastUtils.showShort("已复制到剪切板")
        }
        return AlertDialog.Builder(requireContext()).setTitle("账号凭证").setView(view).create()
    }
}
