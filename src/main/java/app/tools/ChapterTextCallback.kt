package app.tools

import com.support.library.utils.DownloadManager
import me.jessyan.progressmanager.ProgressListener
import me.jessyan.progressmanager.body.ProgressInfo

/** Tells the listener how far a chapter's text has been read, or that reading it failed. */
class ChapterTextCallback(private val listener: DownloadManager.OnDownloadListener) : ProgressListener {
    override fun onProgress(progressInfo: ProgressInfo?) {
        listener.onDownloading(progressInfo)
    }

    override fun onError(id: Long, e: Exception?) {
        listener.onDownloadFailed()
    }
}
