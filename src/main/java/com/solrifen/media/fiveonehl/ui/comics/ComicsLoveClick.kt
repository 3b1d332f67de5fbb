/*
 * Handles a tap on a comic's love button by calling the detail screen's doZan with the comic, the
 * action "love" and two callbacks.
 */
package com.solrifen.media.fiveonehl.ui.comics

import android.widget.TextView
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.ComicsDetailInfoBean

class ComicsLoveClick(private val activity: ComicsDetailActivity,private val bean:ComicsDetailInfoBean) :
    Function1<TextView?, Unit> {
    override fun invoke(view: TextView?) {
        // A comic whose id is null is sent with an empty id.
        activity.viewModel.doZan(
            bean.id ?: "",
            "love",
            "comics",
            ComicsZanNumUpdater(activity),
            ComicsLoveErrorIgnorer
        )
    }
}
