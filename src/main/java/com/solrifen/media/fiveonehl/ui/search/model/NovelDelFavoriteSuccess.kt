/*
 * Callback taking a nullable String that it never reads; it resets loading when hasLoading is
 * true, then always sets stateDelNovelFavorite to true.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean

internal class NovelDelFavoriteSuccess(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
): Lambda<Unit>(1), Function1<String?, Unit> {
    override fun invoke(it: String?) {
        if (hasLoading) viewModel.loading.value = LoadingBean(false)
        // This is set even when hasLoading is false.
        viewModel.stateDelNovelFavorite.value = true
    }
}
