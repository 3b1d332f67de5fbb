/*
 * Builds a download-info callback that, for non-null info, stamps it with the video's id, hands it
 * to DownloadManager and shows a toast; null info does nothing.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.bean.response.DownloadVideoInfo
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import com.solrifen.media.fiveonehl.utils.DownloadManager
import com.blankj.utilcode.util.ToastUtils

@Suppress("NOTHING_TO_INLINE")
inline fun DownloadSuccessCallback(item: VideoDetailBean) = { it: DownloadVideoInfo? ->
    it?.apply {
        id = item.id
        DownloadManager.instance.download(this)
        ToastUtils.showShort("缓存成功，请至离线缓存查看进度")
    }
    Unit
}
