/*
 * Error callback whose sole effect is setting loading to LoadingBean(false) when hasLoading is
 * true; the Exception is not read.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean

internal class PostFilterError(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
): Lambda<Unit>(1), Function1<Exception, Unit> {
    override fun invoke(it: Exception) {
        if (hasLoading) viewModel.loading.value = LoadingBean(false)
    }
}
