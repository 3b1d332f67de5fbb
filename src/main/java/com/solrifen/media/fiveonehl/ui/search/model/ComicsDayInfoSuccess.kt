package com.solrifen.media.fiveonehl.ui.search.model

import com.solrifen.media.fiveonehl.bean.response.comicsinfo.ComicsDayInfoBean
import common.shared.outline.util.Outlines

class ComicsDayInfoSuccess(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
) : Function1<List<ComicsDayInfoBean>?, Unit> {
    override fun invoke(p1: List<ComicsDayInfoBean>?) {
        if (hasLoading) {
            Outlines.setLoadingValue(false, null, false, 6, viewModel.loading)
        }
        // A mutable copy is posted so observers can change it; null stays null.
        viewModel.comicsDayInfoBean.value = p1?.toMutableList()
    }
}
