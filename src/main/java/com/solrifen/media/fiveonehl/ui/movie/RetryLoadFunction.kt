/*
 * Invoked with a ProgressButton, reloads the movie for the activity's current id and link id.
 */
package com.solrifen.media.fiveonehl.ui.movie

import com.solrifen.media.fiveonehl.view.ProgressButton

class RetryLoadFunction(val activity: MovieDetailsActivity) :
    Function1<ProgressButton, Unit> {
    override fun invoke(it: ProgressButton) {
        activity.viewModel.loadMovie(activity.mId, activity.mLinkId,"app_start_ad")
    }

}
