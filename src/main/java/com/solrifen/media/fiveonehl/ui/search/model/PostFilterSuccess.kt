/*
 * Callback taking a nullable String that it never reads; it only sets loading to
 * LoadingBean(false) when hasLoading is true.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean

internal class PostFilterSuccess(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
): Lambda<Unit>(1), Function1<String?, Unit> {
    override fun invoke(it: String?) {
        if (hasLoading) viewModel.loading.value = LoadingBean(false)
    }
}
