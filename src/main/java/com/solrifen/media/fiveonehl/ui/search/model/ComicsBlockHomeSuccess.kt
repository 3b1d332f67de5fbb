/*
 * Success callback for the block-home request. When hasLoading was set, it first resets the
 * loading value to LoadingBean(false). It then stores the response in
 * mComicsNovelListBlockHomeResponse for observers.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import com.solrifen.media.fiveonehl.bean.response.ComicsNovelListBlockHomeResponse
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean

class ComicsBlockHomeSuccess(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
) : Function1<ComicsNovelListBlockHomeResponse?, Unit> {
    override fun invoke(bean: ComicsNovelListBlockHomeResponse?) {
        if (hasLoading) {
            viewModel.loading.value = LoadingBean(false)
        }
        // A null response is stored as is, so observers of this value must handle null.
        viewModel.mComicsNovelListBlockHomeResponse.value = bean
    }
}
