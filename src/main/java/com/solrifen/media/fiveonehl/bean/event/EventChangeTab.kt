/*
 * Holds a type string and a position, passed as an event.
 */
package com.solrifen.media.fiveonehl.bean.event

class EventChangeTab(val type: String, val position: Int)
