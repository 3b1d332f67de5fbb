/*
 * Singleton exception callback that holds no state and returns immediately.
 */
package com.solrifen.media.fiveonehl.ui.comics

object ComicsLoveErrorIgnorer :
    Function1<Exception, Unit> {
    override fun invoke(it: Exception) {
        // Failures are ignored
    }
}
