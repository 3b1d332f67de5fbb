/*
 * Sends a "nolove" vote for this comic, with item kind "comics", through doZan. Counts update
 * through ComicsZanNumUpdater, and any exception goes to ComicsNoLoveErrorIgnorer.
 */
package com.solrifen.media.fiveonehl.ui.comics

import android.widget.TextView
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.ComicsDetailInfoBean

class ComicsNoLoveClick(private val activity: ComicsDetailActivity,private val bean:ComicsDetailInfoBean) :
    Function1<TextView?, Unit> {
    override fun invoke(view: TextView?) {
        // A null bean id is sent as an empty string.
        activity.viewModel.doZan(
            bean.id ?: "",
            "nolove",
            "comics",
            ComicsZanNumUpdater(activity),
            ComicsNoLoveErrorIgnorer
        )
    }
}
