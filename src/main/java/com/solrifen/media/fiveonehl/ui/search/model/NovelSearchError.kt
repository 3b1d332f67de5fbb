/*
 * Error callback that ignores the Exception and only sets loading to LoadingBean(false) when
 * hasLoading is true.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean

internal class NovelSearchError (
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
): Lambda<Unit>(1), Function1<Exception, Unit> {
    /**
     * With hasLoading false, this is a no-op.
     */
    override fun invoke(it: Exception) {
        if (hasLoading) viewModel.loading.value = LoadingBean(false)
    }
}
