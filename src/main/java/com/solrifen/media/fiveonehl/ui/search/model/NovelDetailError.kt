package com.solrifen.media.fiveonehl.ui.search.model

import synthetic.outline.shared.calls.OutlinedCalls
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/**
 * A failed detail request resets loading when hasLoading is set, and the previous detail stays.
 */
internal class NovelDetailError(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
): Lambda<Unit>(1), Function1<Exception, Unit> {
    override fun invoke(it: Exception) {
        if (hasLoading) OutlinedCalls.setLoadingState(false, null, false, 6, viewModel.loading)
    }
}
