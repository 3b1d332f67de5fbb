/*
 * Error callback that ignores the Exception and sets loading to LoadingBean(false) only if
 * hasLoading is true.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import kotlin.jvm.internal.Lambda
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean

internal class  SystemCaptchaError(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
) : Lambda<Unit>(1), Function1<Exception, Unit> {
    override fun invoke(it: Exception) {
        if (hasLoading) viewModel.loading.value = LoadingBean(false)
    }
}
