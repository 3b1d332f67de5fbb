/*
 * Forwards a vote result to the view model, which updates the love and nolove counts.
 */
package com.solrifen.media.fiveonehl.ui.comics

import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.DoResult

class ComicsZanNumUpdater(private val activity: ComicsDetailActivity) :
    Function1<DoResult?, Unit> {
    override fun invoke(result: DoResult?) {
        // Both count views are found by id on every call, and the result may be null.
        activity.viewModel.updateZanNum(
            result,
            activity.findViewById(R.id.tv_love),
            activity.findViewById(R.id.tv_nolove)
        )
    }
}
