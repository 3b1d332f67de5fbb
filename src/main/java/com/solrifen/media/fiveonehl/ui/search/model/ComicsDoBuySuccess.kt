/*
 * Success callback for a chapter purchase. It clears loading if requested, then reloads that
 * chapter's detail and refreshes the user's info.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean

class ComicsDoBuySuccess(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel,
    private val chapterId: String
) : Function1<String?, Unit> {
    override fun invoke(p1: String?) {
        if (hasLoading) {
            viewModel.loading.value = LoadingBean(false)
        }
        // The reload uses the chapterId captured at construction, not the response.
        viewModel.comicsChapterDetail(chapterId, true)
        MineViewModel.getUserInfo()
    }
}
