/*
 * Shows a non-cancelable confirmation for paying diamonds, built from the constructor's texts and
 * flags. onCreateDialog returns the lazily built AlertDialog, and its first use runs createDialog,
 * which inflates the layout, fills the texts and wires the buttons. The enough flag shows only one
 * button. The right button runs upgrade and the left one runs cancel, and each then dismisses the
 * fragment.
 */
package com.solrifen.media.fiveonehl.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

class BuyDiamondDialog(
    val title: String,
    val content: String,
    private val price: String,
    private val buyPrice: String,
    val creator: String? = null,
    val enough: Boolean = false,
    val cancel: () -> Unit,
    val upgrade: () -> Unit
) : DialogFragment() {

    /** The framework's constructor when it restores the dialog; texts and callbacks are gone, so it closes. */
    constructor() : this("", "", "", "", cancel = {}, upgrade = {})

    /**
     * Inflated with a null parent because setView attaches it. It must first be read after the
     * fragment is attached, since context is null before that.
     */
    private val contentView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.dialog_diamond_price, null)
    }

    /**
     * Cached so that repeated onCreateDialog calls on this instance return one dialog, and
     * createDialog wires the listeners only once.
     */
    private val alertDialog: AlertDialog by lazy {
        createDialog()
    }

    @SuppressLint("SetTextI18n")
    private fun createDialog(): AlertDialog {
        val dialog = AlertDialog.Builder(requireContext(), R.style.dialog_center)
            .setView(contentView).setCancelable(false).create()
        val mBuyVipBtn = contentView.findViewById<TextView>(R.id.btn_right)
        val mCloseBtn = contentView.findViewById<TextView>(R.id.btn_left)
        val tvTitle = contentView.findViewById<TextView>(R.id.tv_title)
        val tvMoney = contentView.findViewById<TextView>(R.id.tv_money)
        val tvPrice = contentView.findViewById<TextView>(R.id.tv_price)
        val tvRatePrice = contentView.findViewById<TextView>(R.id.tv_rate_price)
        val tvUserName = contentView.findViewById<TextView>(R.id.tv_user_name)
        val tvUserTip = contentView.findViewById<TextView>(R.id.tv_user_tip)

        tvPrice.text = "${price}钻石"
        tvMoney.text = content
        tvRatePrice.text = "${buyPrice}钻石"
        tvTitle.text=title
        // A null or empty creator hides both payee views. Otherwise the name appears wrapped in #
        // marks, e.g. creator "abc" gives 付费给#abc#.
        if (creator.isNullOrEmpty()) {
            tvUserTip.visibility = View.GONE
            tvUserName.visibility = View.GONE
        } else {
            tvUserTip.visibility = View.VISIBLE
            tvUserName.visibility = View.VISIBLE
            tvUserName.text = "付费给#$creator#"
        }

        // Only one button is visible: the buy button when enough is true, the close button
        // otherwise, so the user can only confirm or back out.
        if (enough) {
            mBuyVipBtn.visibility = View.VISIBLE
            mCloseBtn.visibility = View.GONE
        } else {
            mBuyVipBtn.visibility = View.GONE
            mCloseBtn.visibility = View.VISIBLE
        }
        mBuyVipBtn.clickWithTrigger {
            upgrade.invoke()
            dismissAllowingStateLoss()
        }
        mCloseBtn.clickWithTrigger {
            cancel.invoke()
            dismissAllowingStateLoss()
        }

        // The window may be null, so the dim amount and the animation style are set through safe
        // calls, before the dialog is shown.
        val window = dialog.window
        window?.setDimAmount(0.8f)
        val params = window?.attributes
        params?.windowAnimations = R.style.BottomShowAnimation

        return dialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (savedInstanceState != null) dismissAllowingStateLoss()
        return alertDialog
    }
}
