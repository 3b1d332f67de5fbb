package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.bean.event.EventSubscription
import org.greenrobot.eventbus.EventBus


/**
 * The result is ignored, and a new EventSubscription is passed to EventBus.getDefault().post.
 */
object PostSubscriptionEvent : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        EventBus.getDefault().post(EventSubscription())
    }
}
