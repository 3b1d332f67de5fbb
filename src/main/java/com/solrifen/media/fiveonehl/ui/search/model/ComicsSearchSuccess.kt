package com.solrifen.media.fiveonehl.ui.search.model

import com.solrifen.media.fiveonehl.bean.response.comicsinfo.ComicsDetailInfoBean
import common.shared.outline.util.Outlines

class ComicsSearchSuccess(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
) : Function1<List<ComicsDetailInfoBean>?, Unit> {
    override fun invoke(p1: List<ComicsDetailInfoBean>?) {
        if (hasLoading) {
            Outlines.setLoadingValue(false, null, false, 6, viewModel.loading)
        }
        // Posts a mutable copy of the results; a null response posts null, not an empty list.
        viewModel.comicsItemBean.value = p1?.toMutableList()
    }
}
