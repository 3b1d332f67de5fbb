package com.solrifen.media.fiveonehl.ui.movie

import androidx.lifecycle.Observer

// Observes an Int value without acting on it
class MovieDetailsIntObserver<T> :
    Observer<T> {
    override fun onChanged(t: T) {
    }
}
