/*
 * Accepts an exception and returns without acting, leaving the screen unchanged.
 */
package com.solrifen.media.fiveonehl.ui.novel

object LoveUpdateErrorHandler : (Exception) -> Unit {

    override fun invoke(e: Exception) {
    }
}
