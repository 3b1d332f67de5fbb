/*
 * No-argument callback that starts BuyActivity from the held MovieDetailsActivity each time it is
 * invoked.
 */
package com.solrifen.media.fiveonehl.ui.movie

import com.solrifen.media.fiveonehl.ui.vip.BuyActivity

internal class OpenBuyAction(private val activity: MovieDetailsActivity) : Function0<Unit> {
    override fun invoke() {
        BuyActivity.start(this@OpenBuyAction.activity)
    }
}
