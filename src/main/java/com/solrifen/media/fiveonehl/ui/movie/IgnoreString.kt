/*
 * Callback that accepts a String and discards it without effect.
 */
package com.solrifen.media.fiveonehl.ui.movie

internal object IgnoreString : Function1<String, Unit> {
    override fun invoke(it: String) {

    }
}
