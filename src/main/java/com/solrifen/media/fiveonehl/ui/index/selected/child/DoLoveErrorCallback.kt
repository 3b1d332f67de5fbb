/*
 * Handles a failed love or dislike request by ignoring the exception.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

/**
 * 喜欢/不喜欢失败占位。
 */
object DoLoveErrorCallback : (Exception) -> Unit {
    override fun invoke(it: Exception) {
    }
}
