package com.solrifen.media.fiveonehl.ui.search.model

import synthetic.outline.shared.calls.OutlinedCalls
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/**
 * A failed purchase only resets loading, with no chapter reload and no user info refresh.
 */
internal class NovelDoBuyError (
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
): Lambda<Unit>(1), Function1<Exception, Unit> {
    override fun invoke(it: Exception) {
        if (hasLoading) OutlinedCalls.setLoadingState(false, null, false, 6, viewModel.loading)
    }
}
