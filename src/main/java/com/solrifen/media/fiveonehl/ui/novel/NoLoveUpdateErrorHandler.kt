package com.solrifen.media.fiveonehl.ui.novel

/**
 * Dislike failures are dropped; the displayed counts are left as they were.
 */
object NoLoveUpdateErrorHandler : (Exception) -> Unit {

    override fun invoke(e: Exception) {
    }
}
