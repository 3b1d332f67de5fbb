/*
 * Handles a failed like or dislike request by ignoring the exception.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

/**
 * 点赞/赞踩失败占位。
 */
object DoZanErrorCallback : (Exception) -> Unit {
    override fun invoke(it: Exception) {
    }
}
