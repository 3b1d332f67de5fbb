package com.solrifen.media.fiveonehl.ui.search.model

import com.solrifen.media.fiveonehl.bean.response.ComicsNovelListBlockHomeResponse
import common.shared.outline.util.Outlines

class NovelBlockHomeSuccess(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
) : Function1<ComicsNovelListBlockHomeResponse?, Unit> {
    override fun invoke(bean: ComicsNovelListBlockHomeResponse?) {
        if (hasLoading) {
            Outlines.setLoadingValue(false, null, false, 6, viewModel.loading)
        }
        // Writes the same field as ComicsBlockHomeSuccess, so comics and novel home responses
        // overwrite each other.
        viewModel.mComicsNovelListBlockHomeResponse.value = bean
    }
}
