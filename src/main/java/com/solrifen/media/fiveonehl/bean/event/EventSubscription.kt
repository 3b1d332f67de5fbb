package com.solrifen.media.fiveonehl.bean.event

/** The follow state of a user changed. */
class EventSubscription(val userId: String? = null, val status: String? = null)
