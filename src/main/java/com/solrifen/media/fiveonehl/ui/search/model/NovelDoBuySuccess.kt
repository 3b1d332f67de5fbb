/*
 * Callback whose String argument is never read: it resets loading when hasLoading is true, then
 * requests chapter details for the stored chapterId and calls MineViewModel.getUserInfo, in that
 * order.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import kotlin.jvm.internal.Lambda
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean

internal class NovelDoBuySuccess(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel,
    private val chapterId: String
): Lambda<Unit>(1), Function1<String?, Unit> {
    override fun invoke(it: String?) {
        if (hasLoading) viewModel.loading.value = LoadingBean(false)
        // chapterId is fixed at construction, and true is always passed as the second argument.
        viewModel.novelChapterDetail(chapterId,true)
        MineViewModel.getUserInfo()
    }
}
