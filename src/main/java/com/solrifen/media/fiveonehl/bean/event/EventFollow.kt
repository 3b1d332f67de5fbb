package com.solrifen.media.fiveonehl.bean.event

/** An uploader was followed ("y") or unfollowed. */
class EventFollow(val userId: String, val isFollow: String)
