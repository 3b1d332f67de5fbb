/*
 * Callback that ignores its String argument, resets loading when hasLoading is true, and always
 * sets picVerState to true.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import kotlin.jvm.internal.Lambda
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean

internal class SystemUnlockSuccess (
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
): Lambda<Unit>(1), Function1<String?, Unit> {
    override fun invoke(it: String?) {
        if (hasLoading) viewModel.loading.value = LoadingBean(false)
        viewModel.picVerState.value = true
    }
}
