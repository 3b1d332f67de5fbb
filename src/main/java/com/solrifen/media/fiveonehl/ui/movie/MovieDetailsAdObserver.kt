package com.solrifen.media.fiveonehl.ui.movie

import androidx.lifecycle.Observer

// Reloads the movie whenever the observed value changes
class MovieDetailsAdObserver<T>(val model: MovieDetailsViewModel, val activity: MovieDetailsActivity) :
    Observer<T> {

    /**
     * The value is ignored; any change reloads with the app_start_ad source.
     */
    override fun onChanged(t: T) {
        model.loadMovie(activity.mId, activity.mLinkId, "app_start_ad")

    }

}
