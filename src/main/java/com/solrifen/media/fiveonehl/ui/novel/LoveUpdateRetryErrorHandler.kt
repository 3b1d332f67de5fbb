package com.solrifen.media.fiveonehl.ui.novel

/**
 * Retry failures are dropped; the displayed counts are left as they were.
 */
object LoveUpdateRetryErrorHandler : (Exception) -> Unit {

    override fun invoke(p1: Exception) {
    }
}
