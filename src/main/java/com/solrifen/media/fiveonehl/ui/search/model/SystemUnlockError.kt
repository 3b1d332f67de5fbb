/*
 * Error callback that resets loading when hasLoading is true, then always sets picVerState to
 * false, whatever the Exception.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import kotlin.jvm.internal.Lambda
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean

internal class SystemUnlockError(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
): Lambda<Unit>(1), Function1<Exception, Unit> {
    override fun invoke(it: Exception) {
        if (hasLoading) viewModel.loading.value = LoadingBean(false)
        // This runs even when hasLoading is false, so picVerState changes on every failure.
        viewModel.picVerState.value = false
    }
}
