package com.solrifen.media.fiveonehl.ui.search.model

import synthetic.outline.shared.calls.OutlinedCalls
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/**
 * Success callback that always sets stateDelNovelFavorite to true, whatever string arrives,
 * including null.
 */
internal class NovelDelFavoriteSuccess(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
): Lambda<Unit>(1), Function1<String?, Unit> {
    override fun invoke(it: String?) {
        // Loading is reset before the flag changes, so observers see loading cleared first.
        if (hasLoading) OutlinedCalls.setLoadingState(false, null, false, 6, viewModel.loading)
        viewModel.stateDelNovelFavorite.value = true
    }
}
