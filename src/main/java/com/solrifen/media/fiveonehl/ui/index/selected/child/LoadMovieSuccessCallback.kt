package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean

/**
 * 加载视频详情成功的回调：以成功结果和数据通知 hideLoading。
 */
class LoadMovieSuccessCallback(
    private val hideLoading: (Boolean?, VideoDetailBean?) -> Unit
) : (VideoDetailBean?) -> Unit {
    /**
     * Reports true even when detail is null, so receivers must check data.
     */
    override fun invoke(detail: VideoDetailBean?) {
        // 传递成功 + 数据
        hideLoading.invoke(true, detail)
    }
}
