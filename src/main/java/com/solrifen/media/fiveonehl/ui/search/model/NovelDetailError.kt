/*
 * Error callback whose only effect is setting the view model's loading to LoadingBean(false) when
 * hasLoading is true.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean

internal class NovelDetailError(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
): Lambda<Unit>(1), Function1<Exception, Unit> {
    /**
     * The Exception argument is ignored.
     */
    override fun invoke(it: Exception) {
        if (hasLoading) viewModel.loading.value = LoadingBean(false)
    }
}
