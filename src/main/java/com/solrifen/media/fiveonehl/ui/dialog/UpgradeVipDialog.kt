package com.solrifen.media.fiveonehl.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** Tells a non-member that choosing a line is for members; "open VIP" calls onUpgrade. */
class UpgradeVipDialog(private val onUpgrade: () -> Unit) : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("会员专享")
            .setMessage("切换线路为会员专享，开通会员后可选择线路")
            .setPositiveButton("开通会员") { _, _ -> onUpgrade() }
            .setNegativeButton("取消", null)
            .create()
}
