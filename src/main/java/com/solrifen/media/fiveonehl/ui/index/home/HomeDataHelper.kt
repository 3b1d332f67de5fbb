package com.solrifen.media.fiveonehl.ui.index.home

import com.blankj.utilcode.util.ToastUtils
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.response.BuyVipBean
import com.solrifen.media.fiveonehl.bean.response.DoResult
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import com.solrifen.media.fiveonehl.net.ApiClient
import kotlinx.coroutines.Job

/** The video actions that the players share: favourite, like/dislike, detail and purchase, each through the API. */
object HomeDataHelper {

    /** Favourite on/off (movie/doFavorite); the answer carries favorite and has_favorite. */
    fun doLove(id: String, type: String, position: String, success: (DoResult?) -> Unit = {}, error: (Exception) -> Unit = {}): Job =
        ApiClient.request("movie/doFavorite", DoResult::class.java, hashMapOf("id" to id), success, error)

    /** Like ("love", or "" for it) or dislike ("nolove") on/off; the answer carries both counts and flags. */
    fun doZan(id: String, type: String, success: (DoResult?) -> Unit, error: (Exception) -> Unit = {}): Job =
        ApiClient.request("movie/doYesOrNotLove", DoResult::class.java, hashMapOf("id" to id, "method" to type), success, error)

    /** The video's detail (movie/detail), or null when it fails. */
    fun loadMovieDetail(id: String, callback: (VideoDetailBean?) -> Unit): Job =
        ApiClient.request("movie/detail", VideoDetailBean::class.java, hashMapOf("id" to id), callback, { callback(null) })

    /** Buys the video with diamonds (movie/doBuy): the server checks the balance; true when it is bought, the new balance kept. */
    fun doBuyMovie(id: String, callback: (Boolean) -> Unit): Job =
        ApiClient.request("movie/doBuy", BuyVipBean::class.java, hashMapOf("id" to id), {
            MyApp.getUserInfo().balance = it.after_balance
            callback(true)
        }, {
            ToastUtils.showShort(it.message)
            callback(false)
        })
}
