/*
 * Requests a community tab's header data and publishes it through mPostHomeResponse, raising the
 * shared loading flag before each request and lowering it when the request ends.
 */
package com.solrifen.media.fiveonehl.ui.index.post

import androidx.lifecycle.MutableLiveData
import com.qunidayede.supportlibrary.core.viewmodel.BaseViewModel
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean
import com.solrifen.media.fiveonehl.bean.response.PostHomeResponse
import com.solrifen.media.fiveonehl.net.ApiClient

/** A community tab: post/home with the tab's filter gives its banner and its sort orders. */
class PostHomeViewModel : BaseViewModel() {

    val mPostHomeResponse by lazy { MutableLiveData<PostHomeResponse>() }

    fun postHome(filter: String) {
        loading.value = LoadingBean(true)
        ApiClient.request("post/home", PostHomeResponse::class.java, hashMapOf("filter" to filter), {
            // The flag is cleared on success and on failure, so a failed request does not leave
            // loading up; on failure mPostHomeResponse keeps its previous value.
            loading.value = LoadingBean(false)
            mPostHomeResponse.value = it
        }, {
            loading.value = LoadingBean(false)
        })
    }
}
