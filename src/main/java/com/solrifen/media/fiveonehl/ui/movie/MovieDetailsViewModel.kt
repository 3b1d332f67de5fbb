/*
 * Holds the movie details screen's state as LiveData and fills it from the server. loadMovie fixes
 * the episode link and ad code, then getMovieDetail fetches the detail, marks the selected link,
 * copies the like and favourite flags and picks a play line through chooseLine. The later actions
 * (like, favourite, follow, download, buy) each send one request and on success update the
 * matching LiveData or the cached bean; a purchase reloads the detail so the line is chosen again.
 * requestLinkId and adCode persist between calls, so a refresh reuses the last episode and ad
 * code.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.qunidayede.supportlibrary.core.viewmodel.BaseViewModel
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean
import com.solrifen.media.fiveonehl.AppConfig
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.event.EventSubscription
import com.solrifen.media.fiveonehl.bean.response.DoResult
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import com.solrifen.media.fiveonehl.net.ApiClient
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus

/**
 * The movie details screen's state: the detail (movie/detail), the chosen line and its stream (the full
 * m3u8 when play_error_type is "none", else the preview and its limit), the episode (linkIdMulti, copied
 * into linkId), likes, favourite, follow, download, history and the purchase (movie/doBuy).
 */
class MovieDetailsViewModel : BaseViewModel() {
    val detailInfo = MutableLiveData<VideoDetailBean>()
    val linkName = MutableLiveData<String>()
    val linkCur = MutableLiveData<String>()
    val linkCurMaxPre = MutableLiveData<String>()
    val linkId = MutableLiveData<String?>()
    val linkIdMulti = MutableLiveData<String?>()
    val episodePosition = MutableLiveData<Int>()
    val duration = MutableLiveData<Long>()
    val showError = MutableLiveData<Boolean>()
    val showPlayError = MutableLiveData<Boolean>()
    val picVerState = MutableLiveData<VideoDetailBean.PicVerState>()
    val countdown = MutableLiveData<Int>()
    val mHasFavorite = MutableLiveData<Boolean>()
    val mHasZan = MutableLiveData<Boolean>()
    val mHasHate = MutableLiveData<Boolean>()
    val mZanNum = MutableLiveData<String>()
    val downloading = MutableLiveData<Boolean>()
    val currentVideoId = MutableLiveData<String>()

    /**
     * The running detail request; a new request cancels it, and so does onDestroy, so only the
     * latest one is kept running.
     */
    private var detailJob: Job? = null
    /**
     * Link sent with every detail request; when it is empty, the first link in the reply becomes
     * the selected one.
     */
    private var requestLinkId = ""
    private var adCode = ""

    fun loadMovie(id: String?, linkId: String, adCode: String) {
        // An episode already chosen in linkIdMulti wins over the argument: with linkIdMulti "7"
        // and linkId "3", "7" is requested.
        requestLinkId = linkIdMulti.value ?: linkId
        this.adCode = adCode
        getMovieDetail(id, true)
    }

    fun getMovieDetail(id: String?, showLoading: Boolean) {
        // A null or empty id requests nothing and leaves the loading state untouched.
        if (id.isNullOrEmpty()) return
        if (showLoading) loading.value = LoadingBean(true)
        detailJob?.cancel()
        detailJob = ApiClient.request("movie/detail", VideoDetailBean::class.java,
            hashMapOf("id" to id, "link_id" to requestLinkId, "ad_code" to adCode), {
                loading.value = LoadingBean(false)
                showError.value = false
                currentVideoId.value = it.id
                // Example: requestLinkId "" and links [a, b] gives a's id; with no links at all it
                // becomes an empty string.
                linkId.value = requestLinkId.ifEmpty { it.links?.firstOrNull()?.id ?: "" }
                // Every link whose id matches linkId is marked "y" and the rest "n", so the
                // episode list can read the selection from the bean itself.
                it.links?.forEach { link -> link.is_selected = if (link.id == linkId.value) "y" else "n" }
                mHasFavorite.value = it.has_favorite == "y"
                mHasZan.value = it.has_love == "y"
                mHasHate.value = it.has_nolove == "y"
                mZanNum.value = it.love
                detailInfo.value = it
                // The line saved in AppConfig is preferred, else the first one; with no play_links
                // no stream is chosen and linkCur keeps its earlier value.
                val line = it.play_links?.firstOrNull { l -> l.id == AppConfig.getLinkId() } ?: it.play_links?.firstOrNull()
                if (line != null) chooseLine(it, line)
            }, {
                loading.value = LoadingBean(false)
                showError.value = true
            })
    }

    /** Plays one line: the full stream when the video may be watched, else its preview up to max_preview_time. */
    fun chooseLine(video: VideoDetailBean, line: VideoDetailBean.PlayLinksBean) {
        // A missing max_preview_time becomes "0".
        linkCurMaxPre.value = line.max_preview_time ?: "0"
        linkName.value = line.name
        // Any play_error_type other than "none", null included, gives the preview URL.
        linkCur.value = if (video.play_error_type == "none") line.m3u8_url else line.preview_m3u8_url
    }

    fun doRefreshPicVerCode() {
        picVerState.value = VideoDetailBean.PicVerState.SHOW
    }

    fun addHistory(id: String?) = addHistory(id, "")

    fun addHistory(id: String?, linkId: String) {
        if (id.isNullOrEmpty()) return
        // time is the watched duration in whole seconds: 125400 ms sends "125", and an unset
        // duration sends "0". Both callbacks are empty, so a failed write is silent.
        ApiClient.request("movie/doHistory", String::class.java,
            hashMapOf("id" to id, "link_id" to linkId, "time" to ((duration.value ?: 0L) / 1000).toString()), {}, {})
    }

    fun doZan(id: String, type: String, success: (DoResult?) -> Unit, error: (Exception) -> Unit) {
        ApiClient.request("movie/doYesOrNotLove", DoResult::class.java, hashMapOf("id" to id, "method" to type), {
            // The flags come from the reply rather than being toggled locally, so like and dislike
            // follow the server.
            mHasZan.value = it.has_love == "y"
            mHasHate.value = it.has_nolove == "y"
            mZanNum.value = it.love
            success(it)
        }, error)
    }

    fun doFavorite(id: String, success: (DoResult?) -> Unit, error: (Exception) -> Unit = {}) {
        ApiClient.request("movie/doFavorite", DoResult::class.java, hashMapOf("id" to id), {
            mHasFavorite.value = it.has_favorite == "y"
            success(it)
        }, error)
    }

    /** Follows or unfollows an uploader; the callback gets the reply's status and whether it is now followed. */
    fun doFollow(userId: String, callback: (String?, Boolean) -> Unit) {
        ApiClient.request("user/doFollow", JSONObject::class.java, hashMapOf("id" to userId), {
            val status = it.getString("status")
            // The cached bean is changed in place without reassigning detailInfo, so its observers
            // are not notified; other screens hear of it through the posted event.
            detailInfo.value?.video_user?.is_follow = status
            EventBus.getDefault().post(EventSubscription(userId, status))
            // Only status "y" reports followed; any other value, null included, reports not
            // followed.
            callback(status, status == "y")
        }, { ToastUtils.showShort(it.message) })
    }

    fun downLoad() {
        // Nothing is downloaded until a detail has been loaded.
        val id = detailInfo.value?.id ?: return
        ApiClient.request("movie/doDownload", JSONObject::class.java, hashMapOf("id" to id), {
            downloading.value = true
            ToastUtils.showShort("已加入下载")
        }, { ToastUtils.showShort(it.message) })
    }

    /** Buys the video with diamonds; the server checks the balance. On success the balance is updated and the full stream loads. */
    fun doBuyMovie(videoId: String, linkId: String, showLoading: Boolean) {
        if (showLoading) loading.value = LoadingBean(true)
        ApiClient.request("movie/doBuy", JSONObject::class.java, hashMapOf("id" to videoId, "link_id" to linkId), {
            loading.value = LoadingBean(false)
            // The cached balance is replaced with after_balance, then the detail is reloaded so
            // that chooseLine runs again on the server's new play state; with showLoading the
            // loading state is raised again by that reload.
            MyApp.userInfo.balance = it.getString("after_balance")
            getMovieDetail(videoId, showLoading)
        }, {
            loading.value = LoadingBean(false)
            ToastUtils.showShort(it.message)
        })
    }

    fun updateFavoriteNum(result: DoResult?, tvFavorite: TextView) {
        if (result == null) return
        // The cached bean is updated in place without notifying observers; the TextView is set
        // directly below.
        detailInfo.value?.run {
            favorite = result.favorite
            has_favorite = result.has_favorite
        }
        tvFavorite.text = result.favorite
        tvFavorite.isSelected = result.has_favorite == "y"
    }

    fun updateZanNum(result: DoResult?, tvLove: TextView, tvNolove: TextView) {
        if (result == null) return
        detailInfo.value?.run {
            love = result.love
            nolove = result.nolove
            has_love = result.has_love
            has_nolove = result.has_nolove
        }
        tvLove.text = result.love
        tvNolove.text = result.nolove
        tvLove.isSelected = result.has_love == "y"
        tvNolove.isSelected = result.has_nolove == "y"
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelJob(detailJob)
    }
}
