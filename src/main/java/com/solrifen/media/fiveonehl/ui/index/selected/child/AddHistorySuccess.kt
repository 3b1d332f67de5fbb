/*
 * Success callback for adding a history entry: it ignores the returned string and debug-logs the
 * video's current play duration.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.bean.response.VideoItemBean
import com.blankj.utilcode.util.LogUtils

class AddHistorySuccess(
    private val video: VideoItemBean
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        LogUtils.d("添加历史成功:${video.curPlayDuration}")
    }
}
