package app.tools

import app.support.download.FileDownloader
import me.jessyan.progressmanager.ProgressListener
import me.jessyan.progressmanager.body.ProgressInfo

/** Tells the listener how far a chapter's text has been read, or that reading it failed. */
class ChapterTextCallback(private val listener: FileDownloader.DownloadListener) : ProgressListener {
    override fun onProgress(progressInfo: ProgressInfo?) {
        listener.onDownloading(progressInfo)
    }

    override fun onError(id: Long, e: Exception?) {
        listener.onDownloadFailed()
    }
}
