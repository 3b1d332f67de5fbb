/*
 * Both requests drive the inherited loading LiveData and store their Job in one field, which
 * onDestroy cancels. loadInfo publishes the shop data through infoBean. doPay hands the order
 * answer straight to the caller's callback instead. A failure only ends the loading state: nothing
 * is published and onSuccess is not called.
 */
package com.solrifen.media.fiveonehl.ui.wallet

import androidx.lifecycle.MutableLiveData
import com.qunidayede.supportlibrary.core.viewmodel.BaseViewModel
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean
import com.solrifen.media.fiveonehl.bean.response.PayBean
import com.solrifen.media.fiveonehl.bean.response.PaymentsBean
import com.solrifen.media.fiveonehl.bean.response.RechargeBean
import com.solrifen.media.fiveonehl.net.ApiClient
import kotlinx.coroutines.Job

/** The diamond shop: its products and payment methods (user/recharge), and a diamond order (user/doRecharge). */
class RechargeViewModel : BaseViewModel(), IdoPointPay {

    val infoBean by lazy { MutableLiveData<RechargeBean>() }

    /**
     * Holds only the latest request; starting another overwrites it, so onDestroy cancels just the
     * last one started.
     */
    private var job: Job? = null

    /**
     * Passing false refreshes quietly, without showing or hiding the loading indicator in either
     * outcome.
     */
    fun loadInfo(hasLoading: Boolean = true) {
        if (hasLoading) loading.value = LoadingBean(true)
        job = ApiClient.request("user/recharge", RechargeBean::class.java, null, {
            if (hasLoading) loading.value = LoadingBean(false)
            infoBean.value = it
        }, {
            if (hasLoading) loading.value = LoadingBean(false)
        })
    }

    /** Orders the product with the payment method; onSuccess gets how to pay. */
    override fun doPay(payment: PaymentsBean, product: RechargeBean.ProductsBean, onSuccess: (PayBean) -> Unit) {
        loading.value = LoadingBean(true)
        val params = hashMapOf("product_id" to product.id, "payment_id" to payment.payment_id)
        job = ApiClient.request("user/doRecharge", PayBean::class.java, params, {
            loading.value = LoadingBean(false)
            onSuccess(it)
        }, {
            loading.value = LoadingBean(false)
        })
    }

    /**
     * Nothing is loaded here; data arrives only once loadInfo is called.
     */
    override fun onCreate() {}

    override fun onDestroy() {
        super.onDestroy()
        cancelJob(job)
    }
}
