/*
 * Success callback that ignores the response string and only calls toString on its stored id.
 */
package com.solrifen.media.fiveonehl.ui.search.model

class AddComicsHistorySuccess(private val id: String) : Function1<String?, Unit> {
    override fun invoke(p1: String?) {
        id.toString()
    }
}
