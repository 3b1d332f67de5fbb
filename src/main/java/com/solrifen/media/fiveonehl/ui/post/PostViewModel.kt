package com.solrifen.media.fiveonehl.ui.post

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.qunidayede.supportlibrary.core.viewmodel.BaseViewModel
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.response.PostDetailBean
import com.solrifen.media.fiveonehl.net.ApiClient
import framework.page.android.app.tools.FormatUtils

/**
 * A post's detail and what can be done with it: buy, follow its author, favourite, like or dislike.
 * Answers that the screen reads field by field (favourite, like) come as JSON text.
 */
class PostViewModel : BaseViewModel() {

    val postDetailBean by lazy { MutableLiveData<PostDetailBean>() }

    fun postDetail(id: String) {
        ApiClient.request("post/detail", PostDetailBean::class.java, hashMapOf("id" to id), {
            postDetailBean.value = it
        }, {
            ToastUtils.showShort(it.message)
        })
    }

    /** Buys the post with diamonds; the server checks the balance. The new balance is kept on the user. */
    fun postDoBuy(id: String, result: (Boolean) -> Unit) {
        ApiClient.request("post/doBuy", String::class.java, hashMapOf("id" to id), {
            (FormatUtils.jsonToMap(it)["after_balance"] as String?)?.let { balance -> MyApp.getUserInfo().balance = balance }
            result(true)
        }, {
            ToastUtils.showShort(it.message)
            result(false)
        })
    }

    fun userDoFollow(id: String, result: (Boolean) -> Unit) {
        ApiClient.request("user/doFollow", String::class.java, hashMapOf("id" to id), {
            result(true)
        }, {
            ToastUtils.showShort(it.message)
            result(false)
        })
    }

    fun postDoFavorite(id: String, position: String, showError: Boolean, success: (Any?) -> Unit, error: (Exception) -> Unit) {
        ApiClient.request("post/doFavorite", String::class.java, hashMapOf("id" to id, "position" to position), success, {
            if (showError) ToastUtils.showShort(it.message)
            error(it)
        })
    }

    /** type is "love" or "nolove". */
    fun doZan(id: String, type: String, success: (Any?) -> Unit) {
        ApiClient.request("post/doYesOrNotLove", String::class.java, hashMapOf("id" to id, "method" to type), success, {
            ToastUtils.showShort(it.message)
        })
    }
}
