/*
 * A shared no-argument action whose invoke does nothing at all.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
