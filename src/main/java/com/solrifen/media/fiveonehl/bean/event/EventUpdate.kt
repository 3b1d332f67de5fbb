package com.solrifen.media.fiveonehl.bean.event

/** A list's sort order (or video type) changed. */
class EventUpdate(val orderBy: String?, val videoType: String? = null)
