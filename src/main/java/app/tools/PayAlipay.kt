package app.tools

import android.app.Activity
import com.alipay.sdk.app.PayTask

/** Pays orderInfo through Alipay's PayTask (blocking: call it off the main thread), then runs after on the main thread. */
fun Activity.payAlipay(orderInfo: String?, after: () -> Unit) {
    PayTask(this).payV2(orderInfo, true)
    runOnUiThread(after)
}
