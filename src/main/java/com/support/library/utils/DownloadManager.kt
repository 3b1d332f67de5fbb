package com.support.library.utils

import android.os.Handler
import android.os.Looper
import me.jessyan.progressmanager.body.ProgressInfo
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import kotlin.concurrent.thread

/** Downloads one file (the app update) to dir/name, telling the listener the progress on the main thread. */
class DownloadManager {

    interface OnDownloadListener {
        fun onDownloadSuccess()
        fun onDownloading(progressInfo: ProgressInfo?)
        fun onDownloadFailed()
        fun onDownloadSuccessData(data: String)
    }

    companion object {
        var instance: DownloadManager? = null
    }

    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())

    fun download(url: String?, dir: String, name: String, listener: OnDownloadListener) {
        thread {
            val file = File(dir, name)
            val ok = runCatching {
                client.newCall(Request.Builder().url(url ?: "").build()).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) error("HTTP ${response.code}")
                    val length = body.contentLength()
                    var read = 0L
                    file.outputStream().use { out ->
                        body.byteStream().use { input ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                out.write(buffer, 0, n)
                                read += n
                                val info = ProgressInfo(read, length, false)
                                main.post { listener.onDownloading(info) }
                            }
                        }
                    }
                }
            }.isSuccess
            main.post {
                if (ok) {
                    listener.onDownloadSuccess()
                    listener.onDownloadSuccessData(file.path)
                } else {
                    listener.onDownloadFailed()
                }
            }
        }
    }
}
