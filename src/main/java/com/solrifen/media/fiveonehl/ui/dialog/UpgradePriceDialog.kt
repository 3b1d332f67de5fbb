package com.solrifen.media.fiveonehl.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * The short video's paywall: why it stopped (play_error), the balance (tip_top) and the price (tip_audit).
 * Its button buys (onPositive); after a preview ended, a second button replays the preview (positiveAction).
 */
class UpgradePriceDialog(
    private val isPreviewEnd: Boolean,
    private val title: String,
    private val play_error: String?,
    private val play_error_type: String?,
    private val tip_top: String,
    private val tip_audit: String,
    private val positiveAction: () -> Unit,
    private val onPositive: () -> Unit
) : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(listOf(play_error, tip_top).filter { !it.isNullOrEmpty() }.joinToString("\n"))
            .setPositiveButton(tip_audit) { _, _ -> onPositive() }
            .apply { if (isPreviewEnd) setNeutralButton("重新试看") { _, _ -> positiveAction() } }
            .setNegativeButton("取消", null)
            .create()
}
