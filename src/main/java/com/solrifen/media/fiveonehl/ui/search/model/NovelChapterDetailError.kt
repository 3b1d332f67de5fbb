/*
 * Single-argument callback taking an Exception: it resets the view model's loading to
 * LoadingBean(false) if hasLoading is true, and otherwise does nothing.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean

internal class NovelChapterDetailError (
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
): Lambda<Unit>(1), Function1<Exception, Unit> {
    /**
     * The exception is never read, so no error value reaches the view model.
     */
    override fun invoke(it: Exception) {
        if (hasLoading) viewModel.loading.value = LoadingBean(false)
    }
}
