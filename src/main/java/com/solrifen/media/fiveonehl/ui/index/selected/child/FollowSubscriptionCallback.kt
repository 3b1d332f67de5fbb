/*
 * Ignores its argument and posts a fresh EventSubscription to the default EventBus.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.bean.event.EventSubscription
import org.greenrobot.eventbus.EventBus

inline val FollowSubscriptionCallback: (Any?) -> Unit
    get() = {
        EventBus.getDefault().post(EventSubscription())
    }
