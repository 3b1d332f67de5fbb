/*
 * Holds a single nullable id string, passed as an event.
 */
package com.solrifen.media.fiveonehl.bean.event

class EventMoviBottom(val id: String?)
