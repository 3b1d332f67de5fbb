/*
 * Failure callback for a download request; the exception is received and dropped.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

object DownloadFailure : (Exception) -> Unit {
    override fun invoke(e: Exception) {

    }
}
