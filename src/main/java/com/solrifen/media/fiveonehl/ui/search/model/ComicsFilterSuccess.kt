package com.solrifen.media.fiveonehl.ui.search.model

import common.shared.outline.util.Outlines

class ComicsFilterSuccess(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
) : Function1<String?, Unit> {
    /**
     * Only clears loading; the response string is not stored anywhere.
     */
    override fun invoke(p1: String?) {
        if (hasLoading) {
            Outlines.setLoadingValue(false, null, false, 6, viewModel.loading)
        }
    }
}
