package com.solrifen.media.fiveonehl.ui.search.model

import synthetic.outline.shared.calls.OutlinedCalls
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class SystemUnlockSuccess (
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
): Lambda<Unit>(1), Function1<String?, Unit> {
    override fun invoke(it: String?) {
        if (hasLoading) OutlinedCalls.setLoadingState(false, null, false, 6, viewModel.loading)
        // Any response, null included, sets picVerState true, and the error callback sets it
        // false.
        viewModel.picVerState.value = true
    }
}
