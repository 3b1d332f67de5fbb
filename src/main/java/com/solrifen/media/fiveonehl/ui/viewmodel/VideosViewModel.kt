/*
 * Loads video lists by choosing an endpoint from layoutType, posting each result to dataList and
 * clearing the loading flag on both success and failure.
 */
package com.solrifen.media.fiveonehl.ui.viewmodel

import com.solrifen.media.fiveonehl.bean.response.VideoItemBean
import com.blankj.utilcode.util.LogUtils
import com.solrifen.media.fiveonehl.net.ApiClient

/**
 * 视频列表(需要多类型布局展示的情形)
 **/
class VideosViewModel : ListDataViewModel<VideoItemBean>() {

    /**
     * Must be set before requestDataList is called; the default 1 matches no branch in getUrl, so
     * it uses movie/search.
     */
    var layoutType: Int = 1

    override fun requestDataList(params: Map<String, Any?>) {

        LogUtils.d("layoutType==",layoutType)
        val url = getUrl( layoutType)
        ApiClient.requestList(url, VideoItemBean::class.java, params, {
            setLoading(false)
            // The !! throws if the success callback passes a null list.
            dataList.value = it!!.toMutableList()
        }, {
            setLoading(false)
        })
    }

    /**
     * Pairs of types share one endpoint, e.g. 9 and 15 both give movie/history; any unlisted
     * value, such as 1, keeps movie/search.
     */
    fun getUrl( layoutType: Int): String {

        var url = "movie/search"

        when (layoutType) {
            9, 15 -> { //历史观看
                url = "movie/history"
            }
            0, 16 -> { //收藏
                url = "movie/favorite"
            }
            2, 17 -> { //点赞
                url = "movie/love"
            }
            11, 18 -> { //已购买
                url = "movie/buyLogs"
            }

        }
return url
    }


}
