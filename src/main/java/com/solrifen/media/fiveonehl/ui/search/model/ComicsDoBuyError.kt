package com.solrifen.media.fiveonehl.ui.search.model

import common.shared.outline.util.Outlines

class ComicsDoBuyError(private val hasLoading: Boolean, private val viewModel: ComicsViewModel) :
    Function1<Exception, Unit> {
    /**
     * Clears loading only; there is no chapter reload or user info refresh.
     */
    override fun invoke(p1: Exception) {
        if (hasLoading) {
            Outlines.setLoadingValue(false, null, false, 6, viewModel.loading)
        }
    }
}
