/*
 * Contract for starting payment of a VIP plan through a chosen payment method, handing the
 * resulting PayBean to onSuccess.
 */
package com.solrifen.media.fiveonehl.ui.wallet

import com.solrifen.media.fiveonehl.bean.VipGroupBean
import com.solrifen.media.fiveonehl.bean.response.PayBean
import com.solrifen.media.fiveonehl.bean.response.PaymentsBean

interface IdoPay {
    fun doPay(
        payment: PaymentsBean,
        vipGroup: VipGroupBean.VipInfoItem,
        onSuccess: (PayBean) -> Unit
    )
}
