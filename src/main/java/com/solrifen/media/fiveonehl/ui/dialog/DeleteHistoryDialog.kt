/*
 * Asks the user to confirm a delete: the confirm button runs the submit callback and then closes
 * the dialog, while cancel only closes it. The layout and the AlertDialog are both built lazily on
 * the first onCreateDialog call, which needs the fragment attached to a context.
 */
package com.solrifen.media.fiveonehl.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.haiwang.app1.R
import com.noober.background.view.BLTextView
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

/**
 * 删除历史记录对话框
 */
class DeleteHistoryDialog(val submit: () -> Unit = {}) : DialogFragment() {

    private val contentView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.dialog_delete_history, null)
    }

    private val alertDialog: AlertDialog by lazy {
        createDialog()
    }

    // Reached only through alertDialog, so requireContext runs inside onCreateDialog, where the
    // fragment is already attached.
    private fun createDialog() = AlertDialog.Builder(requireContext(), R.style.dialog_center)
        .setView(contentView)
        .create().apply {
            contentView.findViewById<BLTextView>(R.id.tvCancel).clickWithTrigger {
                dismissAllowingStateLoss()
            }

            contentView.findViewById<BLTextView>(R.id.tvMakeSure).clickWithTrigger {
                // Submit runs first; the dialog closes only after the callback returns.
                submit()
                dismissAllowingStateLoss()
            }

            window?.apply {
                setDimAmount(0.8f)
                attributes?.windowAnimations = R.style.SmallSHowAnimation
            }
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return alertDialog
    }
}
