/*
 * Accepts a like or dislike success result and does nothing.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

/**
 * 点赞/赞踩成功占位。
 */
object DoZanSuccessCallback : (Any?) -> Unit {
    override fun invoke(it: Any?) {
    }
}
