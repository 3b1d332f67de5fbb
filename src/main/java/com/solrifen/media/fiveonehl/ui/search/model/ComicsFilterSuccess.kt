/*
 * Success callback for a filter request. It ignores the response string and only resets the
 * loading value when hasLoading is true.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean


class ComicsFilterSuccess(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
) : Function1<String?, Unit> {
    override fun invoke(p1: String?) {
        if (hasLoading) {
            viewModel.loading.value = LoadingBean(false)
        }
    }
}
