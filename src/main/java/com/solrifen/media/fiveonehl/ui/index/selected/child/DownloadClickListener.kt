package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.bean.response.DownloadVideoInfo
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import com.solrifen.media.fiveonehl.view.text.ImageTextView
import app.main.core.base.net.ApiClient

/**
 * Requests download info for the item's id. Success goes to DownloadSuccessCallback and failure to
 * DownloadErrorCallback. The clicked view is unused.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun DownloadClickListener(item: VideoDetailBean) = { it: ImageTextView ->
    ApiClient.send(
        "movie/doDownload",
        DownloadVideoInfo::class.java,
        HashMap<String, String>().apply {
            put("id", item.id)
        },
        DownloadSuccessCallback(item),
        DownloadErrorCallback
    )
    Unit
}
