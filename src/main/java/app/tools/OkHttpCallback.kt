package app.tools

import app.support.download.FileDownloader
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/** Hands a downloaded body to the listener as text (on OkHttp's thread), or tells it of the failure. */
class OkHttpCallback(private val listener: FileDownloader.DownloadListener) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        listener.onDownloadFailed()
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            if (!it.isSuccessful) {
                listener.onDownloadFailed()
                return
            }
            listener.onDownloadSuccessData(it.body?.string().orEmpty())
            listener.onDownloadSuccess()
        }
    }
}
