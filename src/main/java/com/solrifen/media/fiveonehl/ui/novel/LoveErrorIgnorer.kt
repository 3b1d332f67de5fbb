/*
 * Stateless error callback for love votes that drops the exception without feedback.
 */
package com.solrifen.media.fiveonehl.ui.novel

// 点赞失败时不做处理
object LoveErrorIgnorer : Function1<Exception, Unit> {
    override fun invoke(it: Exception) {}
}
