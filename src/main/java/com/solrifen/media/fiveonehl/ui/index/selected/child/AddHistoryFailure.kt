/*
 * Failure callback for adding history; it takes the exception and does nothing.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

object AddHistoryFailure : (Exception) -> Unit {
    override fun invoke(it: Exception) {
    }
}
