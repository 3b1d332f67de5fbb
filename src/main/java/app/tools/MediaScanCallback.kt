/*
 * Media scanner client that does nothing on connect and shows a short toast when a scan completes,
 * ignoring path and uri.
 */
package app.tools

import android.media.MediaScannerConnection
import android.net.Uri
import com.blankj.utilcode.util.ToastUtils

class MediaScanCallback :MediaScannerConnection.MediaScannerConnectionClient{
    override fun onMediaScannerConnected() {

    }
    override fun onScanCompleted(path: String?, uri: Uri?) {

        ToastUtils.showShort("已通知相册更新")

    }
}
