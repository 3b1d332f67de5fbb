package com.solrifen.media.fiveonehl.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * The short video's paywall: why it stopped (play_error), the balance (balanceTip) and the price (unlockTip).
 * Its button buys (onBuy); after a preview ended, a second button replays the preview (onReplay).
 */
class UpgradePriceDialog(
    private val isPreviewEnd: Boolean,
    private val title: String,
    private val play_error: String?,
    private val play_error_type: String?,
    private val balanceTip: String,
    private val unlockTip: String,
    private val onReplay: () -> Unit,
    private val onBuy: () -> Unit
) : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(listOf(play_error, balanceTip).filter { !it.isNullOrEmpty() }.joinToString("\n"))
            .setPositiveButton(unlockTip) { _, _ -> onBuy() }
            .apply { if (isPreviewEnd) setNeutralButton("重新试看") { _, _ -> onReplay() } }
            .setNegativeButton("取消", null)
            .create()
}
