/*
 * Loads the VIP plan groups and starts a purchase for a chosen plan. loadInfo fetches "user/vip"
 * as a JSON string and parses it with Gson. It appends every group's items into itemsAll, posts
 * the result to mVipGroupResponse and then restarts the per-second passCount counter. doPay sends
 * the chosen group and payment ids to "user/doVip" and hands the parsed PayBean to the caller.
 * Both requests show and hide the shared loading indicator, and onDestroy cancels the fetch job
 * and the counter.
 */
package com.solrifen.media.fiveonehl.ui.vip

import com.solrifen.media.fiveonehl.net.ApiClient
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.solrifen.media.fiveonehl.bean.VipGroupBean
import com.solrifen.media.fiveonehl.bean.VipGroupResponse
import com.solrifen.media.fiveonehl.bean.response.PayBean
import com.solrifen.media.fiveonehl.bean.response.PaymentsBean
import com.solrifen.media.fiveonehl.ui.wallet.IdoPay
import com.qunidayede.supportlibrary.core.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean

/**
 * Description：VipVM
 */
class VipViewModel : BaseViewModel(), IdoPay {

    var category: String = "1"

    /**
     * Receives whatever Gson returns, including null when the body parses to nothing.
     */
    val mVipGroupResponse by lazy {
        MutableLiveData<VipGroupResponse>()
    }

    /**
     * 每秒递增一次的计数
     */
    val passCount: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    private var job: Job? = null
    private var jobCountDown: Job? = null

    /**
     * Pass false for a silent refresh that leaves the loading indicator alone.
     */
    fun loadInfo(hasLoading: Boolean = true) {
        if (hasLoading) loading.value = LoadingBean(true)
        val params = HashMap<String, String>()
        job = ApiClient.request(
            "user/vip",
            String::class.java,
            params,
            success = {
                if (hasLoading) loading.value = LoadingBean(false)
                val data: VipGroupResponse? = Gson().fromJson(it, VipGroupResponse::class.java)
                if (data != null) data.group?.forEach { group ->
                    data.itemsAll.addAll(group.items)
                }
                mVipGroupResponse.value = data
                countDown(Integer.MAX_VALUE)
            }, error = {
                if (hasLoading) loading.value = LoadingBean(false)
            })
    }

    /**
     * Cancels any earlier counter, resets passCount to 0, then posts 1 to time-1, one per second
     * on the main thread; time 3 posts 1 and 2, then stops.
     */
    fun countDown(time: Int) {
        cancelJob(jobCountDown)
        passCount.value = 0
        // GlobalScope is not tied to this ViewModel, so only cancelJob stops the loop.
        jobCountDown = GlobalScope.launch(Dispatchers.Main) {
            for (second in 1 until time) {
                delay(1000)
                passCount.value = second
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelJob(job, jobCountDown)
    }

    override fun onCreate() {}

    override fun doPay(
        payment: PaymentsBean,
        vipGroup: VipGroupBean.VipInfoItem,
        onSuccess: (PayBean) -> Unit
    ) {
        loading.value = LoadingBean(true)
        val params = HashMap<String, String>()
        params["group_id"] = vipGroup.id
        params["payment_id"] = payment.getPayment_id()
        ApiClient.request("user/doVip", PayBean::class.java, params, success = {
            loading.value = LoadingBean(false)
            it?.apply {
                // onSuccess runs only when the response parses to a non-null PayBean; on error the
                // loading indicator is just hidden.
                onSuccess(this)
            }
        }, error = {
            loading.value = LoadingBean(false)
        })
    }

}
