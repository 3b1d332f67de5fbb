/*
 * Handles the answer to whether the user can afford a video: if so, it asks the activity's view
 * model to buy it, and otherwise it opens the recharge screen.
 */
package com.solrifen.media.fiveonehl.ui.movie

import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import com.solrifen.media.fiveonehl.ui.wallet.RechargeActivity

/**
 * 去购买回调
 */
class BuyVideoFunction(
    val video: VideoDetailBean,
    val activity: MovieDetailsActivity
) : Function1<Boolean, Unit> {
    override fun invoke(canAfford: Boolean) {
        if (canAfford) {
            // If the video has links and no episode id is held in linkIdMulti, the first link's id
            // is bought; otherwise the held id is sent as text.
            if (video.links.isNotEmpty() && activity.viewModel.linkIdMulti.value == null) {
                activity.viewModel.doBuyMovie(
                    video.id,
                    video.links[0].id,
                    true
                )
            } else {
                activity.viewModel.doBuyMovie(
                    video.id,
                    activity.viewModel.linkIdMulti.value.toString(),
                    true
                )
            }
        } else {
            RechargeActivity.start(activity)
        }
    }
}
