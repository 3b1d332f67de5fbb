/*
 * Builds a callback that ignores its String argument and toasts the video's curPlayDuration.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.bean.response.VideoItemBean
import com.blankj.utilcode.util.ToastUtils

@Suppress("NOTHING_TO_INLINE")
inline fun AddHistoryCallback(video: VideoItemBean) = { it: String? ->
    ToastUtils.showShort("添加历史成功:${video.curPlayDuration}")
}
