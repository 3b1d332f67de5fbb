/*
 * Success callback for a detail request. It resets loading when hasLoading is true, then publishes
 * the detail and derives the like flag from it.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import com.solrifen.media.fiveonehl.bean.response.comicsinfo.ComicsDetailInfoBean
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean

class ComicsDetailSuccess(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
) : Function1<ComicsDetailInfoBean?, Unit> {
    override fun invoke(p1: ComicsDetailInfoBean?) {
        if (hasLoading) {
            viewModel.loading.value = LoadingBean(false)
        }
        viewModel.comicsDetailInfo.value = p1
        // This is true only when has_favorite equals "y". A null response, "n" or any other value
        // gives false.
        viewModel.mHasLike.value = p1?.has_favorite == "y"
    }
}
