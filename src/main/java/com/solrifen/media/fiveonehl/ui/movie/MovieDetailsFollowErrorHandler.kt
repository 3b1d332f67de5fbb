package com.solrifen.media.fiveonehl.ui.movie

/**
 * Every exception is swallowed, so follow failures reach no UI or log.
 */
object MovieDetailsFollowErrorHandler : Function1<Exception, Unit> {
    // Follow errors are ignored
    override fun invoke(it: Exception) {
    }
}
