package com.solrifen.media.fiveonehl.ui.search.model

import com.solrifen.media.fiveonehl.bean.response.novel.NovelItemsBean
import synthetic.outline.shared.calls.OutlinedCalls
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class NovelSearchSuccess(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
): Lambda<Unit>(1), Function1<List<NovelItemsBean>?, Unit> {
    override fun invoke(it: List<NovelItemsBean>?) {
        if (hasLoading) OutlinedCalls.setLoadingState(false, null, false, 6, viewModel.loading)
        // A null response stores null rather than an empty list, and otherwise a mutable copy is
        // stored.
        viewModel.novelItemsBean.value = it?.toMutableList()
    }
}
