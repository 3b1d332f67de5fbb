/*
 * Accepts a load result and its detail and ignores both.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean

/**
 * 加载视频详情的占位回调：空实现。
 */
object LoadMovieNoOpCallback : (Boolean?, VideoDetailBean?) -> Unit {
    override fun invoke(b: Boolean?, data: VideoDetailBean?) {}
}
