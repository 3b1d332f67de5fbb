package com.solrifen.media.fiveonehl.ui.search.model

import common.shared.outline.util.Outlines

class ComicsDayInfoError(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
) : Function1<Exception, Unit> {
    /**
     * Clears loading only; the day info value is not reset.
     */
    override fun invoke(p1: Exception) {
        if (hasLoading) {
            Outlines.setLoadingValue(false, null, false, 6, viewModel.loading)
        }
    }
}
