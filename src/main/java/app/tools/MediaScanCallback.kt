package app.tools

import android.media.MediaScannerConnection
import android.net.Uri
import app.utils.AppUtils

class MediaScanCallback :MediaScannerConnection.MediaScannerConnectionClient{
    override fun onMediaScannerConnected() {

    }
    /**
     * The message is shown even when uri is null.
     */
    override fun onScanCompleted(path: String?, uri: Uri?) {

        AppUtils.showMessage("已通知相册更新")

    }
}
