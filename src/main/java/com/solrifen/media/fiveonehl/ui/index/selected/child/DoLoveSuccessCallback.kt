/*
 * Accepts a love or dislike success result and does nothing.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

/**
 * 喜欢/不喜欢成功回调：占位处理。
 */
object DoLoveSuccessCallback : (Any?) -> Unit {
    override fun invoke(it: Any?) {
    }
}
