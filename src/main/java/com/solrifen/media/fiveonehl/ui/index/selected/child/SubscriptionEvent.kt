package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.bean.event.EventSubscription

import o.b.a.c

/**
 * The result is ignored, and a new EventSubscription is passed to c.b().g.
 */
object SubscriptionEvent : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        c.b().g(EventSubscription())
    }
}
