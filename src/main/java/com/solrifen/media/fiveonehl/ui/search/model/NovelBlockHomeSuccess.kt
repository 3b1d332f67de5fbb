/*
 * Success callback for the novel block-home request. When hasLoading is true, it resets the
 * loading value. It then stores the response in mComicsNovelListBlockHomeResponse.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import com.solrifen.media.fiveonehl.bean.response.ComicsNovelListBlockHomeResponse
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean

class NovelBlockHomeSuccess(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
) : Function1<ComicsNovelListBlockHomeResponse?, Unit> {
    override fun invoke(bean: ComicsNovelListBlockHomeResponse?) {
        if (hasLoading) {
            viewModel.loading.value = LoadingBean(false)
        }
        // This writes the same field that ComicsBlockHomeSuccess writes, so whichever response
        // arrives last replaces the earlier one.
        viewModel.mComicsNovelListBlockHomeResponse.value = bean
    }
}
