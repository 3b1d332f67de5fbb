/*
 * Error callback that ignores the exception. When it is built with hasLoading true, it sets the
 * view model's loading value to LoadingBean(false); otherwise it does nothing.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean


class ComicsDelFavoriteError(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
) : Function1<Exception, Unit> {
    override fun invoke(p1: Exception) {
        if (hasLoading) {
            viewModel.loading.value = LoadingBean(false)
        }
    }
}
