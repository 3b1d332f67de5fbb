package com.solrifen.media.fiveonehl.bean.event

/** Switch the bottom tab to tabId; -1 toggles the dark tab. */
class PositionChangeTab(val tabId: Int)
