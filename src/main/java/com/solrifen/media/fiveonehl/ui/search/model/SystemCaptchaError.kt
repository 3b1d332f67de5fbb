package com.solrifen.media.fiveonehl.ui.search.model

import synthetic.outline.shared.calls.OutlinedCalls
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class  SystemCaptchaError(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
) : Lambda<Unit>(1), Function1<Exception, Unit> {
    /**
     * A failed captcha fetch resets loading only, and picVefBean keeps its earlier value.
     */
    override fun invoke(it: Exception) {
        if (hasLoading) OutlinedCalls.setLoadingState(false, null, false, 6, viewModel.loading)
    }
}
