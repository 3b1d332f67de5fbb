package com.solrifen.media.fiveonehl.ui.search.model

import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import synthetic.outline.shared.calls.OutlinedCalls
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class NovelDoBuySuccess(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel,
    private val chapterId: String
): Lambda<Unit>(1), Function1<String?, Unit> {
    override fun invoke(it: String?) {
        if (hasLoading) OutlinedCalls.setLoadingState(false, null, false, 6, viewModel.loading)
        // After a successful purchase, reloads the chapter by chapterId with true and refreshes
        // user info.
        viewModel.novelChapterDetail(chapterId,true)
        // The response string is never read, so any success, even null, triggers both refreshes.
        MineViewModel.getUserInfo()
    }
}
