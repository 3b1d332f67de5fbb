/*
 * Asks the user to confirm a diamond purchase, filling the layout with the VIP price, the origin
 * price and the payee's nickname. The AlertDialog is built lazily on the first onCreateDialog
 * call, and it compares the user's balance with vipPrice to show either a buy button that runs
 * submit or a recharge button that opens RechargeActivity.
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
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.ui.wallet.RechargeActivity
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

class BuyDialog(
    val vipPrice: String,
    val nickName: String,
    val originPrice: String,
    val submit: () -> Unit = {}
) :
    DialogFragment() {

    // The framework recreates a shown dialog (rotation, process restore) through this constructor.
    // The purchase it was opened for is not kept, so the recreated dialog closes (onCreateDialog).
    constructor() : this("0", "", "0")

    // Inflated on first access with the fragment's context, so it is first read inside
    // createDialog, once the fragment is attached; it has no parent because setView attaches it.
    private val contentView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.dialog_notice_buy, null)
    }
    private val alertDialog: AlertDialog by lazy {
        createDialog()
    }

    private fun createDialog(): AlertDialog {
        return AlertDialog.Builder(requireContext(), R.style.TopScaleDialogStyle)
            .setView(contentView)
            .create().apply {

                contentView.findViewById<TextView>(R.id.tv_money).text = vipPrice
                contentView.findViewById<TextView>(R.id.tv_vip_diamond).text = "${vipPrice}钻石"
                contentView.findViewById<TextView>(R.id.tv_pay_txt).text = buildString {
                    append("付费给#")
                    append(nickName)
                    append("#")
                }
                contentView.findViewById<TextView>(R.id.tv_no_vip_diamond).text =
                    "${originPrice}钻石"

                val mBuyNowTv = contentView.findViewById<TextView>(R.id.tv_buy_now)
                val mRechargeTv = contentView.findViewById<TextView>(R.id.tv_recharge)
                //判断用户余额
                val balance = MyApp.userInfo.balance
                // Example: balance "5" and vipPrice "10" give 5.0 < 10.0, so only recharge shows;
                // an equal balance counts as enough.
                val isNotEnough = balance.toDouble() < vipPrice.toDouble()
                if (isNotEnough) {
                    //显示充值
                    mBuyNowTv.visibility = View.GONE
                    mRechargeTv.visibility = View.VISIBLE
                } else {
                    //显示立即购买
                    mBuyNowTv.visibility = View.VISIBLE
                    mRechargeTv.visibility = View.GONE

                }
                mRechargeTv.clickWithTrigger {
                    dismissAllowingStateLoss()
                    RechargeActivity.start(requireContext())
                }
                mBuyNowTv.clickWithTrigger {
                    submit()
                    dismissAllowingStateLoss()
                }
                window?.apply {
                    setDimAmount(0.8f)
                }
                window?.attributes?.apply {
                    windowAnimations = R.style.BottomShowAnimation
                }
            }


    }

    // A restored instance is dismissed at once but still returns the dialog, as the return type is
    // non-null.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (savedInstanceState != null) dismissAllowingStateLoss()
        return alertDialog
    }
}
