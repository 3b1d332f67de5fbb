/*
 * Adapts an error callback to the two-argument loading callback. It reports false with no data and
 * drops the exception.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean

/**
 * 加载视频详情失败的回调：以失败结果通知 hideLoading。
 */
class LoadMovieErrorCallback(
    private val hideLoading: (Boolean?, VideoDetailBean?) -> Unit
) : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        hideLoading.invoke(false, null)
    }
}
