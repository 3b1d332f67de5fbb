package com.solrifen.media.fiveonehl.bean.event

/** The play line changed: its name and play link. */
class EventLine(val lineName: String?, val link: String?)
