/*
 * Callback that accepts any Exception and discards it without effect.
 */
package com.solrifen.media.fiveonehl.ui.movie

internal object IgnoreException : Function1<Exception, Unit> {
    override fun invoke(it: Exception) {

    }
}
