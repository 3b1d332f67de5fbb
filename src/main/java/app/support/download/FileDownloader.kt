package app.support.download

import me.jessyan.progressmanager.body.ProgressInfo

/** The download of a file (a chapter's text): its listener hears progress, the data, the end or the failure. */
object FileDownloader {
    interface DownloadListener {
        fun onDownloadSuccess()
        fun onDownloading(progress: ProgressInfo?)
        fun onDownloadFailed()
        fun onDownloadSuccessData(data: String)
    }
}
