/*
 * Error callback for the favorite request that drops the exception, with no retry.
 */
package com.solrifen.media.fiveonehl.ui.comics

object ComicsFavoriteErrorIgnorer :
    Function1<Exception, Unit> {
    override fun invoke(it: Exception) {
        // Failures are ignored
    }
}
