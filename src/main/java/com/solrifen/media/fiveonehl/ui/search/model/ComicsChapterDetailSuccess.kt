/*
 * Success callback for a chapter request. When hasLoading is true, it first resets the loading
 * value. It then stores the chapter info in comicsChapterInfoBean, including a null response.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import com.solrifen.media.fiveonehl.bean.response.comicschapterinfo.ComicsChapterInfoBean
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean

class ComicsChapterDetailSuccess(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
) : Function1<ComicsChapterInfoBean?, Unit> {
    override fun invoke(p1: ComicsChapterInfoBean?) {
        if (hasLoading) {
            viewModel.loading.value = LoadingBean(false)
        }
        viewModel.comicsChapterInfoBean.value = p1
    }
}
