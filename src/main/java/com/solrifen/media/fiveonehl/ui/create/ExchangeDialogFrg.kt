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
 * btn1Block defaults to a no-op, so confirm then only closes the dialog.
 */
class ExchangeDialogFrg(private val codeBean: ExchangeCodeBean, private val btn1Block: () -> Unit = {}) :
        DialogFragment() {
    /** The framework's constructor when it restores the dialog; the code and callback are gone, so it closes. */
    constructor() : this(ExchangeCodeBean())

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (savedInstanceState != null) dismissAllowingStateLoss()
        // A null root is fine here, since AlertDialog attaches the view through setView.
        val contentView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_exchange, null)
        val mCancelTv = contentView.findViewById<ImageView>(R.id.iv_close)
        val mTitleTv = contentView.findViewById<TextView>(R.id.tv_exchange_code)
        val mContentTv = contentView.findViewById<TextView>(R.id.tv_exchange_value)
        val mConfirmTV = contentView.findViewById<TextView>(R.id.tv_confirm)

        mTitleTv.text = codeBean.code
        mContentTv.text = codeBean.contact


        mCancelTv.clickWithTrigger {
            dismiss()

        }
        mConfirmTV.clickWithTrigger {
            // Dismiss first, so btn1Block runs after the dialog has already been asked to close.
            dismiss()
            btn1Block()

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
