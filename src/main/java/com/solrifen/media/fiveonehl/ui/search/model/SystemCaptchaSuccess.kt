/*
 * Callback for a nullable PicVefBean that resets loading when hasLoading is true, then stores the
 * bean in picVefBean.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import com.solrifen.media.fiveonehl.bean.response.PicVefBean
import kotlin.jvm.internal.Lambda
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean

internal class SystemCaptchaSuccess (
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
): Lambda<Unit>(1), Function1<PicVefBean?, Unit> {
    override fun invoke(it: PicVefBean?) {
        if (hasLoading) viewModel.loading.value = LoadingBean(false)
        // A null bean is stored as null.
        viewModel.picVefBean.value = it
    }
}
