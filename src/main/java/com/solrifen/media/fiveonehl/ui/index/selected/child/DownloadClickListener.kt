/*
 * Click handler for an ImageTextView that ignores the clicked view and asks ApiClient for download
 * info on the given video id, passing DownloadSuccess and DownloadFailure as the result handlers.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.bean.response.DownloadVideoInfo
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import com.solrifen.media.fiveonehl.view.text.ImageTextView
import com.solrifen.media.fiveonehl.net.ApiClient


class DownloadClickListener(
    private val item: VideoDetailBean
) : (ImageTextView) -> Unit {
    override fun invoke(it: ImageTextView) {
        ApiClient.request("movie/doDownload", DownloadVideoInfo::class.java, hashMapOf("id" to item.id), DownloadSuccess(item), DownloadFailure)
    }
}
