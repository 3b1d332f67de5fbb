package com.solrifen.media.fiveonehl.ui.index.selected.child

/**
 * Failure callback for the love request; the exception leads to no action.
 */
object LoveFailure : (Exception) -> Unit {
    override fun invoke(it: Exception) {
    }
}
