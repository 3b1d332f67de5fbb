/*
 * Handles a text click by sending a favorite request through the activity's view model. The result
 * goes to ComicsFavoriteResultHandler and any exception to ComicsFavoriteErrorIgnorer.
 */
package com.solrifen.media.fiveonehl.ui.comics

import android.widget.TextView
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.ComicsDetailInfoBean

class ComicsFavoriteClick(private val activity: ComicsDetailActivity,private val bean:ComicsDetailInfoBean) :
    Function1<TextView?, Unit> {
    override fun invoke(view: TextView?) {
        // A null bean id is sent as an empty string, not skipped.
        activity.viewModel.comicsDoFavorite(
            bean.id ?: "",
            false,
            ComicsFavoriteResultHandler(activity),
            ComicsFavoriteErrorIgnorer
        )
    }
}
