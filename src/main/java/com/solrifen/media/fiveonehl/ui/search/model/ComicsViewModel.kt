/*
 * Backs comic and novel screens with one view model. It sends each request through ApiClient and
 * publishes the answers in lazily created MutableLiveData fields for observers. Most request
 * methods follow one pattern: when hasLoading is true they set loading to LoadingBean(true) before
 * the call, and set it back to false in both the success and error callbacks, so the flag is
 * cleared whichever way the call ends. Most calls keep their job in requestJob, or in filterJob
 * for the filter endpoints, and onDestroy hands both to cancelJob. The update helpers near the end
 * edit the already loaded detail bean in place and push the counts to TextViews the caller passes
 * in.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import android.widget.TextView

import androidx.lifecycle.MutableLiveData

import com.solrifen.media.fiveonehl.bean.response.ComicsNovelListBlockHomeResponse
import com.solrifen.media.fiveonehl.bean.response.DoResult
import com.solrifen.media.fiveonehl.bean.response.FilterData
import com.solrifen.media.fiveonehl.bean.response.PicVefBean
import com.solrifen.media.fiveonehl.bean.response.comicschapterinfo.ComicsChapterInfoBean
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.ComicsDayInfoBean
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.ComicsDetailInfoBean
import com.solrifen.media.fiveonehl.bean.response.novel.NovelChapterInfoBean
import com.solrifen.media.fiveonehl.bean.response.novel.NovelDetailInfoBean
import com.solrifen.media.fiveonehl.bean.response.novel.NovelItemsBean
import com.qunidayede.supportlibrary.core.viewmodel.BaseViewModel
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean


import kotlinx.coroutines.Job

import org.json.JSONObject
import com.solrifen.media.fiveonehl.net.ApiClient

open class ComicsViewModel : BaseViewModel() {

    /**
     * Holds the job of whichever assigning request method ran last; an earlier job is replaced,
     * not kept, so onDestroy reaches only the latest one.
     */
    private var requestJob: Job? = null
    /**
     * Kept apart from requestJob so that a filter load started by comicsFilter or postFilter is
     * not replaced by a content request made at the same time, and both reach cancelJob.
     */
    private var filterJob: Job? = null

    override fun onCreate() {
    }

    /**
     * Set to true only after comics/delFavorite succeeds; a failure leaves it unchanged, so
     * observers see no event for a failed delete.
     */
    val stateDelFavorite by lazy { MutableLiveData<Boolean>() }
    val stateDelNovelFavorite by lazy { MutableLiveData<Boolean>() }
    val comicsDetailInfo by lazy {
        MutableLiveData<ComicsDetailInfoBean>()
    }
    val novelDetailInfo by lazy {
        MutableLiveData<NovelDetailInfoBean>()
    }
    /**
     * Published by updateLikeNum and updateLikeNumNovel as has_favorite == "y" after they flip the
     * flag locally.
     */
    val mHasLike by lazy { MutableLiveData<Boolean>() }
    //漫画DetailInfo单章
    val comicsChapterInfoBean by lazy { MutableLiveData<ComicsChapterInfoBean>() }
    //【小说】单章详情
    val novelChapterInfoBean by lazy { MutableLiveData<NovelChapterInfoBean>() }
    //txt小说单章
    val novelChapterInfoBeanTxt by lazy { MutableLiveData<NovelChapterInfoBean>() }
    //txt小说显示用
    val novelChapterInfoBeanTxtShow by lazy { MutableLiveData<String>() }
    //章节音频地址
    val novelChapterInfoBeanAudio by lazy { MutableLiveData<String>() }
    //图片验证码
    val picVefBean by lazy { MutableLiveData<PicVefBean>() }
    val picVerState by lazy { MutableLiveData<Boolean>() }

    /**
     * Filled by comicsSearch; each successful search replaces the whole list rather than appending
     * to it.
     */
    val comicsItemBean by lazy { MutableLiveData<List<ComicsDetailInfoBean>>() }
    val novelItemsBean by lazy { MutableLiveData<List<NovelItemsBean>>() }

    val comicsDayInfoBean by lazy { MutableLiveData<List<ComicsDayInfoBean>>() }
    /**
     * Shared by comicsBlockHome and novelBlockHome, so an observer gets whichever of the two
     * answers arrives last.
     */
    val mComicsNovelListBlockHomeResponse by lazy { MutableLiveData<ComicsNovelListBlockHomeResponse>() }

    val listMap by lazy { HashMap<String,ArrayList<FilterData>>() }
    val library by lazy { MutableLiveData<HashMap<String,ArrayList<FilterData>>>() }
    val filterData by lazy { MutableLiveData<HashMap<String,ArrayList<FilterData>>>() }

    //获取漫画章节信息
    fun comicsChapterDetail(chapterId: String, hasLoading:Boolean = true) {
        // With hasLoading false the request runs silently and both callbacks leave loading alone,
        // so the true and false writes stay paired on every path.
        if (hasLoading){
            loading.value = LoadingBean(true)
        }
        requestJob = ApiClient.request(
            "comics/chapterDetail",
            ComicsChapterInfoBean::class.java,
            hashMapOf("id" to chapterId),
            {
                // The chapter is posted before loading is cleared, so an observer of both sees the
                // data first.
                comicsChapterInfoBean.value = it
                if (hasLoading){
                    loading.value = LoadingBean(false)
                }
            }, {
                if (hasLoading){
                    loading.value = LoadingBean(false)
                }
            })
    }

    /**
     * The result handling is done by the classes ComicsDetailSuccess and ComicsDetailError, which
     * receive hasLoading and this view model; what they post, and whether they clear loading, is
     * decided there, not here.
     */
    fun comicsDetail(comicsId: String, hasLoading:Boolean = true) {
        if (hasLoading){
            loading.value = LoadingBean(true)
        }
        requestJob = ApiClient.request(
            "comics/detail",
            ComicsDetailInfoBean::class.java,
            hashMapOf("id" to comicsId),
            ComicsDetailSuccess(hasLoading, this), ComicsDetailError(hasLoading, this))
    }

    fun comicsDayInfo(hasLoading:Boolean = true) {
        if (hasLoading){
            loading.value = LoadingBean(true)
        }
        // requestList is used because dayInfo answers with a list; the empty HashMap sends no
        // parameters.
        requestJob = ApiClient.requestList(
            "comics/dayInfo",
            ComicsDayInfoBean::class.java,
            HashMap(),
            {
                comicsDayInfoBean.value = it
                if (hasLoading){
                    loading.value = LoadingBean(false)
                }
            }, {
                if (hasLoading){
                    loading.value = LoadingBean(false)
                }
            })
    }
    //搜索
    fun comicsSearch(filter:String, hasLoading:Boolean = true) {
        if (hasLoading){
            loading.value = LoadingBean(true)
        }

        val hashMap =  HashMap<String,String>()
        val filterParams =  HashMap<String,String>()
        // An empty filter skips parsing entirely, so the request carries only ad_code.
        if (filter.isNotEmpty()){
            try {
                // A filter that is not a valid JSON object throws here and leaves filterParams
                // empty, so the search is sent with only ad_code.
                val json = JSONObject(filter)
                val keys = json.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = json.getString(key)
                    filterParams[key] = value
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // ad_code is put after putAll, so it overrides any ad_code key inside the filter JSON:
        // filter {"keyword":"x","ad_code":"y"} sends keyword=x and ad_code=common_300_400_lists.
        hashMap.run {
            putAll(filterParams)
            put("ad_code", "common_300_400_lists")
        }
        requestJob = ApiClient.requestList(
            "comics/search",
            ComicsDetailInfoBean::class.java,
            hashMap,
            {
                comicsItemBean.value = it
                if (hasLoading){
                    loading.value = LoadingBean(false)
                }
            }, {
                if (hasLoading){
                    loading.value = LoadingBean(false)
                }
            })
    }

    fun comicsFilter(hasLoading:Boolean = true) {
        if (hasLoading){
            loading.value = LoadingBean(true)
        }
        // Stored in filterJob rather than requestJob, so it does not replace the job of a pending
        // content request.
        filterJob = ApiClient.request(
            "comics/filter",
            String::class.java,
            HashMap(),
            {

                if (hasLoading){
                    loading.value = LoadingBean(false)
                }
            }, {
                if (hasLoading){
                    loading.value = LoadingBean(false)
                }
            })
    }


    //分区模块
    fun comicsBlockHome(code:String, hasLoading: Boolean = true) {
        if (hasLoading){
            loading.value = LoadingBean(true)
        }
        requestJob = ApiClient.request(
            "comics/blockHome",
            ComicsNovelListBlockHomeResponse::class.java,
            hashMapOf("code" to code),
            {
                mComicsNovelListBlockHomeResponse.value = it
                if (hasLoading){
                    loading.value = LoadingBean(false)
                }
            }, {
                if (hasLoading){
                    loading.value = LoadingBean(false)
                }
            })
    }
    /**
     * ids travels as one string under the key ids; only success raises stateDelFavorite, and the
     * String body is not inspected.
     */
    fun comicsDelFavorite(ids:String, hasLoading: Boolean = true) {
        if (hasLoading){
            loading.value = LoadingBean(true)
        }
        requestJob = ApiClient.request(
            "comics/delFavorite",
            String::class.java,
            hashMapOf("ids" to ids),
            {
                stateDelFavorite.value = true
                if (hasLoading){
                    loading.value = LoadingBean(false)
                }
            }, {
                if (hasLoading){
                    loading.value = LoadingBean(false)
                }
            })
    }

    /**
     * 记录浏览记录
     */
    fun addComicsHistory(id: String?) {
        // A null or empty id returns before any request is made, so no history entry is sent for
        // it.
        if (id.isNullOrEmpty()) return
        // The job is not stored in requestJob, so onDestroy's cancelJob does not include it; both
        // callbacks are empty and the result is dropped.
        ApiClient.request(
            "comics/doHistory",
            String::class.java,
            hashMapOf("id" to id), {

            }, {
            })
    }

    /**
     * hasLoading has no default here, unlike most methods, so every caller must choose it; success
     * and error default to no-ops.
     */
    fun comicsDoFavorite(comicsId:String, hasLoading: Boolean, success: (DoResult) -> Unit = {}, error:(Exception) -> Unit = {}) {
        if (hasLoading){
            loading.value = LoadingBean(true)
        }
        // Both callbacks clear the loading state before handing on to the caller's.
        requestJob = ApiClient.request(
            "comics/doFavorite",
            DoResult::class.java,
            hashMapOf("id" to comicsId),
            {
                if (hasLoading){
                    loading.value = LoadingBean(false)
                }
                success(it)
            }, {
                if (hasLoading){
                    loading.value = LoadingBean(false)
                }
                error(it)
            })
    }

    fun comicsDoBuy(chapterId:String, hasLoading: Boolean = true) {
        if (hasLoading){
            loading.value = LoadingBean(true)
        }
        // chapterId is handed only to the success handler, ComicsDoBuySuccess; ComicsDoBuyError
        // gets just hasLoading and the view model.
        requestJob = ApiClient.request(
            "comics/doBuy",
            String::class.java,
            hashMapOf("id" to chapterId),
            ComicsDoBuySuccess(hasLoading, this, chapterId), ComicsDoBuyError(hasLoading, this))
    }
    //漫画喜欢或不喜欢
    //小说喜欢或不喜欢
    fun doZan(id:String?,type:String,contentType: String, success: (DoResult) -> Unit = {}, error:(Exception) -> Unit = {}) {
        // Any contentType other than exactly "comics" selects the novel path: "comics" gives
        // comics/doYesOrNotLove, while "novel", "Comics" or "" all give novel/doYesOrNotLove.
        val path = if (contentType == "comics") "comics/doYesOrNotLove" else "novel/doYesOrNotLove"
        // No loading flag is touched and the job is not stored, so the caller's success and error
        // are passed straight through as ApiClient's callbacks.
        ApiClient.request(
            path,
            DoResult::class.java,
            HashMap<String,String>().apply {
                // A null id is sent as an empty string rather than left out.
                put("id",id ?: "")
                put("method",type)
            },
            success, error)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes both stored jobs; either may still be null if its kind of request never ran.
        cancelJob(requestJob, filterJob)
    }

    fun novelBlockHome(code: String, hasLoading: Boolean = true) {
        if (hasLoading) {
            loading.value = LoadingBean(true)
        }
        requestJob = ApiClient.request(
            "novel/blockHome",
            ComicsNovelListBlockHomeResponse::class.java,
            hashMapOf("code" to code),
            {
                // Writes the same LiveData as comicsBlockHome, so comic and novel block answers
                // overwrite each other.
                mComicsNovelListBlockHomeResponse.value = it
                if (hasLoading) {
                    loading.value = LoadingBean(false)
                }
            }, {
                if (hasLoading) {
                    loading.value = LoadingBean(false)
                }
            })
    }

    fun novelDetail(novelId: String, hasLoading: Boolean = true) {
        if (hasLoading) {
            loading.value = LoadingBean(true)
        }
        requestJob = ApiClient.request(
            "novel/detail",
            NovelDetailInfoBean::class.java,
            hashMapOf("id" to novelId),
            {
                novelDetailInfo.value = it
                if (hasLoading) {
                    loading.value = LoadingBean(false)
                }
            }, {
                if (hasLoading) {
                    loading.value = LoadingBean(false)
                }
            })
    }

    fun novelChapterDetail(chapterId: String, hasLoading: Boolean = true) {
        if (hasLoading) {
            loading.value = LoadingBean(true)
        }
        requestJob = ApiClient.request(
            "novel/chapterDetail",
            NovelChapterInfoBean::class.java,
            hashMapOf("id" to chapterId),
            {
                novelChapterInfoBean.value = it
                if (hasLoading) {
                    loading.value = LoadingBean(false)
                }
            }, {
                if (hasLoading) {
                    loading.value = LoadingBean(false)
                }
            })
    }

    fun novelDoFavorite(
        id: String,
        hasLoading: Boolean,
        success: (DoResult) -> Unit = {},
        error: (Exception) -> Unit = {}
    ) {
        if (hasLoading) {
            loading.value = LoadingBean(true)
        }
        // As in comicsDoFavorite, both callbacks clear the loading state first.
        requestJob = ApiClient.request(
            "novel/doFavorite",
            DoResult::class.java,
            hashMapOf("id" to id),
            {
                if (hasLoading) {
                    loading.value = LoadingBean(false)
                }
                success(it)
            },
            {
                if (hasLoading) {
                    loading.value = LoadingBean(false)
                }
                error(it)
            }
        )
    }

    fun novelDelFavorite(ids: String, hasLoading: Boolean = true) {
        if (hasLoading) {
            loading.value = LoadingBean(true)
        }
        requestJob = ApiClient.request(
            "novel/delFavorite",
            String::class.java,
            hashMapOf("ids" to ids),
            {
                stateDelNovelFavorite.value = true
                if (hasLoading) {
                    loading.value = LoadingBean(false)
                }
            }, {
                if (hasLoading) {
                    loading.value = LoadingBean(false)
                }
            })
    }

    fun novelDoBuy(chapterId: String, hasLoading: Boolean = true) {
        if (hasLoading) {
            loading.value = LoadingBean(true)
        }
        // Success goes to NovelDoBuySuccess with chapterId, while the error side is an inline
        // lambda that only clears loading, unlike comicsDoBuy, which uses a separate error class.
        requestJob = ApiClient.request(
            "novel/doBuy",
            String::class.java,
            hashMapOf("id" to chapterId),
            NovelDoBuySuccess(hasLoading, this, chapterId), {
                if (hasLoading) {
                    loading.value = LoadingBean(false)
                }
            })
    }

    fun novelSearch(filter: String, hasLoading: Boolean = true) {
        if (hasLoading) {
            loading.value = LoadingBean(true)
        }

        val hashMap = HashMap<String, String>()
        val filterParams = HashMap<String, String>()
        // Parsing matches comicsSearch: an empty or invalid filter leaves only ad_code, and
        // ad_code still overrides a filter key of the same name.
        if (filter.isNotEmpty()) {
            try {
                val json = JSONObject(filter)
                val keys = json.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = json.getString(key)
                    filterParams[key] = value
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        hashMap.run {
            putAll(filterParams)
            put("ad_code", "common_300_400_lists")
        }
        requestJob = ApiClient.requestList(
            "novel/search",
            NovelItemsBean::class.java,
            hashMap,
            {
                novelItemsBean.value = it
                if (hasLoading) {
                    loading.value = LoadingBean(false)
                }
            }, {
                if (hasLoading) {
                    loading.value = LoadingBean(false)
                }
            })
    }

    /**
     * post/filter
     */
    fun postFilter(hasLoading: Boolean = true) {
        if (hasLoading) {
            loading.value = LoadingBean(true)
        }

        val hashMap = HashMap<String, String>()
        // position is fixed to normal; no argument lets a caller change it.
        hashMap["position"] = "normal"

        filterJob = ApiClient.request(
            "post/filter",
            String::class.java,
            hashMap,
            {

                if (hasLoading) {
                    loading.value = LoadingBean(false)
                }
            }, {
                if (hasLoading) {
                    loading.value = LoadingBean(false)
                }
            })
    }

    //生成验证码
    fun systemCaptcha(key: String, hasLoading: Boolean = true) {
        if (hasLoading) {
            loading.value = LoadingBean(true)
        }
        // Result handling sits in SystemCaptchaSuccess and SystemCaptchaError, which both receive
        // hasLoading and this view model.
        requestJob = ApiClient.request(
            "system/captcha",
            PicVefBean::class.java,
            hashMapOf("key" to key),
            SystemCaptchaSuccess(hasLoading, this), SystemCaptchaError(hasLoading, this))
    }

    //解锁
    fun systemUnlock(key: String, codeValue: String, hasLoading: Boolean = true) {
        if (hasLoading) {
            loading.value = LoadingBean(true)
        }
        requestJob = ApiClient.request(
            "system/unlock",
            String::class.java,
            HashMap<String, String>().apply {
                // The key and the entered code are sent as the key and value fields; the answer
                // posts picVerState.
                put("key", key)
                put("value", codeValue)
            },
            SystemUnlockSuccess(hasLoading, this), SystemUnlockError(hasLoading, this))
    }

    /**
     * A null result returns early. Each detail bean is checked on its own, so if both are loaded,
     * both get the new counts and the TextView is written twice with the same values.
     */
    fun updateFavoriteNum(result: DoResult?, tvFavorite: TextView) {
        if (result == null) return
        // The bean is changed in place and comicsDetailInfo is not reassigned, so observers of
        // that LiveData are not notified; only tvFavorite shows the change.
        comicsDetailInfo.value?.let {
            it.run {
                favorite = result.favorite
                has_favorite = result.has_favorite
            }
            tvFavorite.text = result.favorite
            // Selection follows the server flag: only the exact string "y" selects, while "n", "Y"
            // or null leave it unselected.
            tvFavorite.isSelected = result.has_favorite == "y"
        }
        novelDetailInfo.value?.let {
            it.run {
                favorite = result.favorite
                has_favorite = result.has_favorite
            }
            tvFavorite.text = result.favorite
            tvFavorite.isSelected = result.has_favorite == "y"
        }
    }

    /**
     * Applies the four love fields the same way updateFavoriteNum applies favorite, to whichever
     * detail beans are loaded.
     */
    fun updateZanNum(result: DoResult?, tvLove: TextView, tvNolove: TextView) {
        if (result == null) return
        comicsDetailInfo.value?.let {
            it.run {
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
        novelDetailInfo.value?.let {
            it.run {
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
    }

    /**
     * Adjusts the count locally instead of fetching it again: with hasLike true and likeNum 12,
     * favorite becomes "13"; with false it becomes "11". When likeIsNum() is false, only
     * has_favorite changes and favorite keeps its text.
     */
    fun updateLikeNum(hasLike: Boolean) {
        // If no comic detail is loaded, nothing changes and mHasLike is not posted.
        comicsDetailInfo.value?.run {
            if (hasLike) {
                has_favorite = "y"
                if (likeIsNum()) {
                    favorite = (likeNum.plus(1)).toString()
                }
            } else {
                has_favorite = "n"
                if (likeIsNum()) {
                    favorite = (likeNum.minus(1)).toString()
                }
            }
            // Posted after the edit, so observers get true exactly when the updated bean holds
            // "y".
            mHasLike.value = has_favorite == "y"
        }
    }

    /**
     * Same steps as updateLikeNum, applied to novelDetailInfo; both methods post to the shared
     * mHasLike.
     */
    fun updateLikeNumNovel(hasLike: Boolean) {
        novelDetailInfo.value?.run {
            if (hasLike) {
                has_favorite = "y"
                if (likeIsNum()) {
                    favorite = (likeNum.plus(1)).toString()
                }
            } else {
                has_favorite = "n"
                if (likeIsNum()) {
                    favorite = (likeNum.minus(1)).toString()
                }
            }
            mHasLike.value = has_favorite == "y"
        }
    }

    /**
     * Tests whether the loaded comic's favorite parses as an Int: "42" gives true, and "1.2k"
     * throws NumberFormatException and gives false. A missing detail or a null favorite skips
     * toInt and also gives true.
     */
    fun loveIsNum(): Boolean {
        return try {
            comicsDetailInfo.value?.run {
                favorite?.toInt()
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
