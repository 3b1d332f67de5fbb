package app.tools

import com.support.library.utils.DownloadManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/** Hands a downloaded body to the listener as text (on OkHttp's thread), or tells it of the failure. */
class OkHttpCallback(private val listener: DownloadManager.OnDownloadListener) : Callback {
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
