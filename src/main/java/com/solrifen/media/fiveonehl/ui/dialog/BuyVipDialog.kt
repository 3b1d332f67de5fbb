/*
 * Offers a choice between a direct diamond purchase and membership in a non-cancelable dialog.
 * onCreateDialog returns a lazily built AlertDialog. Its createDialog step inflates the layout,
 * fills the price texts and picks which rows show from isVip and isDiamond. Clicks on the two
 * price texts run upgrade. The open-membership button and the membership tip run cancel. Every
 * handler then dismisses the fragment.
 */
package com.solrifen.media.fiveonehl.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.view.text.ImageTextView
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

class BuyVipDialog(
    val title: String,
    val isVip: Boolean = false,
    val isDiamond: Boolean = false,
    private val price: String,
    private val buyPrice: String,
    val cancel: () -> Unit,
    val upgrade: () -> Unit
) : DialogFragment() {

    /** The framework's constructor when it restores the dialog; texts and callbacks are gone, so it closes. */
    constructor() : this("", price = "", buyPrice = "", cancel = {}, upgrade = {})

    /**
     * Inflated without a parent because setView attaches it. It is first read inside createDialog,
     * after requireContext has confirmed the fragment is attached.
     */
    private val contentView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.dialog_buy_vip, null)
    }

    private val alertDialog: AlertDialog by lazy {
        createDialog()
    }

    private fun createDialog(): AlertDialog {
        val dialog = AlertDialog.Builder(requireContext(), R.style.dialog_center)
            .setView(contentView).setCancelable(false).create()
        val mOpenVipBtn = contentView.findViewById<TextView>(R.id.btn_open_vip)
        val tvPrice = contentView.findViewById<TextView>(R.id.tv_price)
        val tvVipPriceLl = contentView.findViewById<LinearLayout>(R.id.tv_vip_price_ll)
        val tvVipTipLl = contentView.findViewById<LinearLayout>(R.id.tv_vip_tip_ll)
        val tvVipTip = contentView.findViewById<ImageTextView>(R.id.tv_vip_tip)
        val tvVipPrice = contentView.findViewById<ImageTextView>(R.id.tv_vip_price)
        val tvTitle = contentView.findViewById<TextView>(R.id.tv_title)
        // There are three cases. Member with diamonds shows only the member price row. Diamonds
        // without membership shows only the tip row. Any other combination, including isVip alone,
        // hides both rows and shows the open-membership button.
        if (isVip && isDiamond) {
            tvVipPriceLl.visibility = View.VISIBLE
            tvVipTipLl.visibility = View.GONE
            mOpenVipBtn.visibility = View.GONE
        } else if (isDiamond) {
            tvVipPriceLl.visibility = View.GONE
            tvVipTipLl.visibility = View.VISIBLE
            mOpenVipBtn.visibility = View.GONE
        } else {
            tvVipPriceLl.visibility = View.GONE
            tvVipTipLl.visibility = View.GONE
            mOpenVipBtn.visibility = View.VISIBLE
        }

        // All texts are set whichever rows are hidden. For example, price "30" and buyPrice "20"
        // give "30 购买", and both membership texts contain 20.
        tvPrice.text = "$price 购买"
        tvVipTip.text = "开通会员${buyPrice}钻石购买"
        tvVipPrice.text = "会员${buyPrice}钻石购买"
        tvTitle.text=title



        // Opening membership reports through cancel, not upgrade, the same callback the tip row
        // uses below.
        mOpenVipBtn.clickWithTrigger {
            cancel.invoke()
            dismissAllowingStateLoss()
        }

        tvVipTip.clickWithTrigger {
            cancel.invoke()
            dismissAllowingStateLoss()
        }

        // tvPrice is not hidden by any branch above, so the direct purchase path stays reachable
        // alongside the member price.
        tvPrice.clickWithTrigger {
            upgrade.invoke()
            dismissAllowingStateLoss()
        }

        tvVipPrice.clickWithTrigger {
            upgrade.invoke()
            dismissAllowingStateLoss()
        }

        val window = dialog.window
        window?.setDimAmount(0.8f)
        val params = window?.attributes
        params?.windowAnimations = R.style.BottomShowAnimation

        return dialog
    }

    /**
     * A restored instance dismisses itself at once but still returns a dialog, because
     * onCreateDialog must return one.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (savedInstanceState != null) dismissAllowingStateLoss()
        return alertDialog
    }
}
