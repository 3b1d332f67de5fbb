package com.solrifen.media.fiveonehl.utils

import android.view.View
import app.tools.ClickTriggerListener
import com.haiwang.app1.R

/** A click listener that drops clicks coming within [time] ms of the last one that ran; a null view is skipped. */
@Suppress("UNCHECKED_CAST")
fun <T : View> T?.clickWithTrigger(time: Long = ClickTriggerListener.TRIGGER_TIME_DEFAULT, block: (T) -> Unit) {
    this ?: return
    setTag(R.id.view_trigger_duration_tag, time)
    setOnClickListener(ClickTriggerListener(this) { block(it as T) })
}
