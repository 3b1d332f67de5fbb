package com.solrifen.media.fiveonehl.ui.create

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.ExchangeCodeBean
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

/**
 * onConfirm defaults to a no-op, so confirm then only closes the dialog.
 */
class ExchangeDialogFrg(private val codeBean: ExchangeCodeBean, private val onConfirm: () -> Unit = {}) :
        DialogFragment() {
    /** The framework's constructor when it restores the dialog; the code and callback are gone, so it closes. */
    constructor() : this(ExchangeCodeBean())

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (savedInstanceState != null) dismissAllowingStateLoss()
        // A null root is fine here, since AlertDialog attaches the view through setView.
        val contentView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_exchange, null)
        val mCloseIv = contentView.findViewById<ImageView>(R.id.iv_close)
        val mCodeTv = contentView.findViewById<TextView>(R.id.tv_exchange_code)
        val mContactTv = contentView.findViewById<TextView>(R.id.tv_exchange_value)
        val mConfirmTv = contentView.findViewById<TextView>(R.id.tv_confirm)

        mCodeTv.text = codeBean.code
        mContactTv.text = codeBean.contact


        mCloseIv.clickWithTrigger {
            dismiss()

        }
        mConfirmTv.clickWithTrigger {
            // Dismiss first, so onConfirm runs after the dialog has already been asked to close.
            dismiss()
            onConfirm()

        }

        val dialog = AlertDialog.Builder(requireContext(),R.style.dialog_center)
            .setView(contentView)
            .create()
        dialog.window?.run {
            // The background is not dimmed; the window animation plays on show and hide.
            setDimAmount(0f)
            attributes?.windowAnimations = R.style.BottomShowAnimation
        }

        return dialog
    }



}
