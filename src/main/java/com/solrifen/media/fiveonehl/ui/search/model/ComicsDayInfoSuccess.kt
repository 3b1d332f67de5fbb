/*
 * Success callback for the day-info list. When hasLoading is true, it resets the loading value. It
 * then stores the list in comicsDayInfoBean.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import com.solrifen.media.fiveonehl.bean.response.comicsinfo.ComicsDayInfoBean
import com.qunidayede.supportlibrary.core.viewmodel.LoadingBean

class ComicsDayInfoSuccess(
    private val hasLoading: Boolean,
    private val viewModel: ComicsViewModel
) : Function1<List<ComicsDayInfoBean>?, Unit> {
    override fun invoke(p1: List<ComicsDayInfoBean>?) {
        if (hasLoading) {
            viewModel.loading.value = LoadingBean(false)
        }
        // toMutableList makes a mutable copy, so a null list stays null and an empty list becomes
        // an empty mutable list.
        viewModel.comicsDayInfoBean.value = p1?.toMutableList()
    }
}
