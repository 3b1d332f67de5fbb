/*
 * Success callback for removing a favorite. It ignores the response body, resets loading when
 * hasLoading is true, and signals completion.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean


class ComicsDelFavoriteSuccess(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
) : Function1<String?, Unit> {
    override fun invoke(p1: String?) {
        if (hasLoading) {
            viewModel.loading.value = LoadingBean(false)
        }
        // This is set to true on every success, even when the response is null.
        viewModel.stateDelFavorite.value = true
    }
}
