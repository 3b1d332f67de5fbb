package com.solrifen.media.fiveonehl.ui.movie

import androidx.lifecycle.Observer

// Observes an Int value without acting on it
class MovieDetailsIntObserver<T> :
    Observer<T> {
    /**
     * Null passes this cast, but a non-Int value throws ClassCastException.
     */
    override fun onChanged(t: T) {
        var time = t as Int?
    }
}
