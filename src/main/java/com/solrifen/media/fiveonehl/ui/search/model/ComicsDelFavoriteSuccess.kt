package com.solrifen.media.fiveonehl.ui.search.model

import common.shared.outline.util.Outlines

class ComicsDelFavoriteSuccess(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
) : Function1<String?, Unit> {
    override fun invoke(p1: String?) {
        if (hasLoading) {
            Outlines.setLoadingValue(false, null, false, 6, viewModel.loading)
        }
        // Posts true whatever the response string is, even when it is null.
        viewModel.stateDelFavorite.value = true
    }
}
