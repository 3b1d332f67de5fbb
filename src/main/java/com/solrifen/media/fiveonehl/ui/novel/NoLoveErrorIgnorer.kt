/*
 * Stateless error callback for nolove votes that silently drops the exception.
 */
package com.solrifen.media.fiveonehl.ui.novel

// 点踩失败时不做处理
object NoLoveErrorIgnorer : Function1<Exception, Unit> {
    override fun invoke(it: Exception) {}
}
