package com.solrifen.media.fiveonehl.ui.movie

/**
 * Exception callback with an empty body, identical to IgnoreException, so errors are dropped.
 */
internal object IgnoreExceptionSecond : Function1<Exception, Unit> {
    override fun invoke(it: Exception) {
    }
}
