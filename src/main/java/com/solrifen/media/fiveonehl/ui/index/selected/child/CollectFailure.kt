/*
 * Handles a failed collect click by ignoring the exception.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

/**
 * 收藏点击失败占位。
 */
object CollectFailure : (Exception) -> Unit {
    override fun invoke(it: Exception) {
    }
}
