package com.solrifen.media.fiveonehl.ui.search.model

import synthetic.outline.shared.calls.OutlinedCalls
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class SystemUnlockError(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
): Lambda<Unit>(1), Function1<Exception, Unit> {
    override fun invoke(it: Exception) {
        if (hasLoading) OutlinedCalls.setLoadingState(false, null, false, 6, viewModel.loading)
        // Unlike most error callbacks, this also publishes failure by setting picVerState false
        // after loading.
        viewModel.picVerState.value = false
    }
}
