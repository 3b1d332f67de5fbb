/*
 * Passes each received string to viewModel.loadMovie with mLinkId and the fixed "app_start_ad"
 * argument.
 */
package com.solrifen.media.fiveonehl.ui.movie

internal class LoadMovieAction(private val activity: MovieDetailsActivity) : Function1<String, Unit>  {
    override fun invoke(it: String) {
        activity.viewModel.loadMovie(it, activity.mLinkId, "app_start_ad")
    }
}
