/*
 * Builds an alert dialog from the constructor values each time the dialog is created. The title
 * carries the version, and three tap areas call back to the host. The mandatory flag hides the
 * later button and turns off cancelling.
 */
package com.solrifen.media.fiveonehl.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.haiwang.app1.R

/**
 * The update prompt: the new version and its notes; update now (download), the site, or later.
 * A mandatory update has no "later" and cannot be cancelled.
 */
class UpdateDialog(
    private val version: String?,
    private val mandatory: Boolean,
    private val desc: String,
    private val onSite: () -> Unit,
    private val onDownload: () -> Unit,
    private val onCancel: () -> Unit
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_update, null)
        // A null version still gives the prefix alone: "发现新版本 V".
        view.findViewById<TextView>(R.id.updateTitle).text = "发现新版本 V${version ?: ""}"
        view.findViewById<TextView>(R.id.tv_update_btn).text = desc
        view.findViewById<View>(R.id.tv_dialog_update_now).setOnClickListener {
            // A mandatory prompt stays open while the download starts; an optional one closes
            // first.
            if (!mandatory) dismiss()
            onDownload()
        }
        // The site area never closes the dialog.
        view.findViewById<View>(R.id.fl_update_btn).setOnClickListener { onSite() }
        view.findViewById<View>(R.id.tv_dialog_update_later).apply {
            visibility = if (mandatory) View.GONE else View.VISIBLE
            setOnClickListener {
                dismiss()
                onCancel()
            }
        }
        // Set on the fragment, which stops back presses and outside taps from closing a mandatory
        // prompt.
        isCancelable = !mandatory
        return AlertDialog.Builder(requireContext()).setView(view).create()
    }
}
