package app.support.download

import com.support.library.utils.DownloadManager

/** The download of a chapter's text: its listener is DownloadManager's, under the name that the novel reader uses. */
object FileDownloader {
    interface DownloadListener : DownloadManager.OnDownloadListener
}
