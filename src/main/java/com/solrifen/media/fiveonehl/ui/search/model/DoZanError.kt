/*
 * Error callback that accepts the exception and ignores it, changing no state.
 */
package com.solrifen.media.fiveonehl.ui.search.model

object DoZanError : Function1<Exception, Unit> {
    override fun invoke(p1: Exception) {
    }
}
