/*
 * Same shape as IdoPay, but pays for a recharge product instead of a VIP plan and passes the
 * resulting PayBean to onSuccess.
 */
package com.solrifen.media.fiveonehl.ui.wallet

import com.solrifen.media.fiveonehl.bean.response.PayBean
import com.solrifen.media.fiveonehl.bean.response.PaymentsBean
import com.solrifen.media.fiveonehl.bean.response.RechargeBean

interface IdoPointPay {
    fun doPay(
        payment: PaymentsBean,
        product: RechargeBean.ProductsBean,
        onSuccess: (PayBean) -> Unit
    )
}
