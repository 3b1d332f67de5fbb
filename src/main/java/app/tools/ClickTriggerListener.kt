/*
 * Throttles clicks so the block runs only when enough time has passed since its last accepted run
 * on the same view, keeping the last run time and an optional custom interval as tags on that
 * view.
 */
package app.tools

import android.view.View
import com.haiwang.app1.R

/**
* 限制连续点击的点击监听器
* @property view View                    视图
* @property block Function1<View, Unit>  点击回调
*/
class ClickTriggerListener(
    val view: View,
    val block: (View) -> Unit
):View.OnClickListener {

    override fun onClick(v: View?) {

        fun View.handlerClickTime(actionBlock: (View) -> Unit) {

            val currentTimeMillis = System.currentTimeMillis()
            // With no stored time the fallback is -601, so the first click's elapsed time is
            // current time plus 601, which always reaches the default 600 ms window.
            val lastTriggerTime = if (getTag(R.id.view_trigger_time_tag) != null) getTag(R.id.view_trigger_time_tag) as Long else -TRIGGER_TIME_DEFAULT - 1
            val triggerDuration = currentTimeMillis - lastTriggerTime
            // A Long in the duration tag overrides the 600 ms default; under the default, a click
            // 400 ms after the last accepted one is dropped.
            val maxTriggerDuration = if (getTag(R.id.view_trigger_duration_tag) != null) getTag(R.id.view_trigger_duration_tag) as Long else TRIGGER_TIME_DEFAULT
            if (triggerDuration >= maxTriggerDuration) {
                // Only accepted clicks record a time, so rapid dropped clicks do not push the
                // window further out.
                setTag(R.id.view_trigger_time_tag, currentTimeMillis)
                actionBlock.invoke(v as View)
            }
        }

        view.handlerClickTime(block)
    }

    companion object{
        const val TRIGGER_TIME_DEFAULT = 600L

    }
}
