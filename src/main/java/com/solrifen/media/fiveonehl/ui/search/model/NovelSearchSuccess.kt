/*
 * Callback that resets loading when hasLoading is true and then publishes the received
 * NovelItemsBean list to novelItemsBean.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import com.solrifen.media.fiveonehl.bean.response.novel.NovelItemsBean
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean

internal class NovelSearchSuccess(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
): Lambda<Unit>(1), Function1<List<NovelItemsBean>?, Unit> {
    override fun invoke(it: List<NovelItemsBean>?) {
        if (hasLoading) viewModel.loading.value = LoadingBean(false)
        // toMutableList builds a new mutable list from the input; a null input stays null rather
        // than becoming an empty list.
        viewModel.novelItemsBean.value = it?.toMutableList()
    }
}
