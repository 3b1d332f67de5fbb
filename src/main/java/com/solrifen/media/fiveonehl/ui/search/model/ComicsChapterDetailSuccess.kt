package com.solrifen.media.fiveonehl.ui.search.model

import com.solrifen.media.fiveonehl.bean.response.comicschapterinfo.ComicsChapterInfoBean
import common.shared.outline.util.Outlines

class ComicsChapterDetailSuccess(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
) : Function1<ComicsChapterInfoBean?, Unit> {
    override fun invoke(p1: ComicsChapterInfoBean?) {
        // Loading is cleared before the result is posted, when requested.
        if (hasLoading) {
            Outlines.setLoadingValue(false, null, false, 6, viewModel.loading)
        }
        // Null is stored as is, replacing any previous chapter.
        viewModel.comicsChapterInfoBean.value = p1
    }
}
