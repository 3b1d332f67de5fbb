/*
 * Callback receiving a nullable NovelDetailInfoBean: it resets loading if hasLoading is true,
 * stores the bean, null included, in novelDetailInfo, then derives mHasLike from that bean.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import com.solrifen.media.fiveonehl.bean.response.novel.NovelDetailInfoBean
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean

internal class NovelDetailSuccess (
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
): Lambda<Unit>(1), Function1<NovelDetailInfoBean?, Unit> {
    override fun invoke(it: NovelDetailInfoBean?) {
        if (hasLoading) viewModel.loading.value = LoadingBean(false)
        viewModel.novelDetailInfo.value = it
        // This is true only when has_favorite is exactly "y"; a null bean or a value such as "n"
        // gives false.
        viewModel.mHasLike.value = it?.has_favorite == "y"
    }
}
