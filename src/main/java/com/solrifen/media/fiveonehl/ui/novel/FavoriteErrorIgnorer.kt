/*
 * Shared stateless error callback for favoriting that discards the exception, so the screen stays
 * unchanged.
 */
package com.solrifen.media.fiveonehl.ui.novel

// 收藏失败时不做处理
object FavoriteErrorIgnorer : Function1<Exception, Unit> {
    override fun invoke(it: Exception) {}
}
