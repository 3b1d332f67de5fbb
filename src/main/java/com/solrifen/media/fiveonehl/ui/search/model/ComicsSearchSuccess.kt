/*
 * Success callback for a search. When hasLoading is true, it resets the loading value. It then
 * stores the result list in comicsItemBean.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import com.solrifen.media.fiveonehl.bean.response.comicsinfo.ComicsDetailInfoBean
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean

class ComicsSearchSuccess(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
) : Function1<List<ComicsDetailInfoBean>?, Unit> {
    override fun invoke(p1: List<ComicsDetailInfoBean>?) {
        if (hasLoading) {
            viewModel.loading.value = LoadingBean(false)
        }
        // A null result stays null, and a non-null list is copied into a new mutable list.
        viewModel.comicsItemBean.value = p1?.toMutableList()
    }
}
