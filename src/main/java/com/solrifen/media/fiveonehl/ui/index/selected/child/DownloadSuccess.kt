/*
 * Success callback for a download-info request: a null result does nothing, while a non-null one
 * is stamped with the detail item's id and passed to DownloadManager's shared instance. A short
 * toast then says caching has started.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.bean.response.DownloadVideoInfo
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean

import com.solrifen.media.fiveonehl.utils.DownloadManager
import com.blankj.utilcode.util.ToastUtils

class DownloadSuccess(
    private val item: VideoDetailBean
) : (DownloadVideoInfo?) -> Unit {
    override fun invoke(bean: DownloadVideoInfo?) {
        if (bean != null) {
            bean.id = item.id
            DownloadManager.instance.download(bean)
            ToastUtils.showShort("缓存成功，请至离线缓存查看进度")
        }
    }
}
