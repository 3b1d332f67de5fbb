/*
 * Issues the home screen's network requests through ApiClient.request and publishes each decoded
 * response into its own LiveData, which observers read instead of return values. Every request
 * method stores its returned Job in the shared job field, replacing whatever was there, so job
 * refers to the request started last and onDestroy hands only that one to cancelJob. Requests send
 * their parameters as a HashMap of strings, with paging driven by currentPage.
 */
package com.solrifen.media.fiveonehl.ui.index.home

import androidx.lifecycle.MutableLiveData
import com.solrifen.media.fiveonehl.bean.response.home.HomeAppTabBean
import com.solrifen.media.fiveonehl.bean.response.home.HomeTabMovieHomeUpBean
import com.solrifen.media.fiveonehl.bean.response.home.HomeTabTopBean
import com.solrifen.media.fiveonehl.bean.response.system.MainMenusBean
import com.qunidayede.supportlibrary.core.viewmodel.BaseViewModel
import com.solrifen.media.fiveonehl.net.ApiClient
import kotlinx.coroutines.Job

class MovieHomeViewModel : BaseViewModel() {

    /**
     * Sent as the page parameter by movieHomeTags; nothing here changes it, so callers advance or
     * reset it before requesting, e.g. setting it to 3 sends page "3".
     */
    var currentPage = 1

    private var job: Job? = null

    val mHomeTabMovieHomeUpBean by lazy {
        MutableLiveData<HomeTabMovieHomeUpBean>()
    }

    val mMovieHomeResponse by lazy {
        MutableLiveData<HomeTabTopBean>()
    }

    val mHomeAppTabResponse by lazy {
        MutableLiveData<HomeAppTabBean>()
    }

    val mSourceAppTabResponse by lazy {
        MutableLiveData<HomeAppTabBean>()
    }

    val mDeleteFavoriteState by lazy {
        MutableLiveData<Boolean>()
    }

    override fun onCreate() {}

    fun appStore() {
        job = ApiClient.request(
            "system/appStore",
            params = HashMap(),
            clazz = HomeAppTabBean::class.java,
            success = {
                it?.let {
                    // Null results are dropped here and in systemAppHome, so observers keep the
                    // previous value; movieHomeTags and movieHomeUp instead post whatever arrives,
                    // null included.
                    mSourceAppTabResponse.value = it
                }
            }
        )
    }

    /**
     * 删除某个收藏
     */
    fun movieDelFavorite(ids: String) {
        // The success callback ignores the response body and posts true; no path here posts false,
        // so observers only ever see successful deletions.
        job = ApiClient.request(
            "movie/delFavorite",
            params = HashMap<String, String?>().apply { put("ids", ids) },
            clazz = String::class.java,
            success = {
                mDeleteFavoriteState.value = true
            })
    }

    /**
     * 获取电影页面
     */
    fun movieHomeTags(tabBean: MainMenusBean, position: String) {
        val params = HashMap<String, String?>()
        params.put("position", position)
        params.put("code", tabBean.code)
        params.put("page", currentPage.toString())
        params.put("page_size", "6")
        // Menus styled video_7 ask for the ico banner form, and every other style asks for banner.
        params.put("banner_style", if (tabBean.style == "video_7") "ico" else "banner")
        job = ApiClient.request(
            "movie/homeTags",
            params = params,
            clazz = HomeTabTopBean::class.java,
            success = {
                mMovieHomeResponse.value = it
            })
    }


    fun movieHomeUp(tabBean: MainMenusBean, position: String) {
        val params = HashMap<String, String?>()
        params.put("position", position)
        params.put("code", tabBean.code)
        job = ApiClient.request(
            "movie/homeUp",
            params = params,
            clazz = HomeTabMovieHomeUpBean::class.java,
            success = {
                mHomeTabMovieHomeUpBean.value = it
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelJob(job)
    }

    fun systemAppHome() {
        val params = HashMap<String, String?>()
        job = ApiClient.request(
            "system/appHome",
            params = params,
            clazz = HomeAppTabBean::class.java,
            success = {
                it?.let {
                    mHomeAppTabResponse.value = it
                }
            }
        )

    }
}
