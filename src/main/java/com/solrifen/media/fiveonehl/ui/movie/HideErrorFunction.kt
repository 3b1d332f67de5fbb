/*
 * When called with a TextView, hides the detail screen's error layout and reloads the movie for
 * the activity's current id and link id.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.haiwang.app1.R

class HideErrorFunction(val activity: MovieDetailsActivity) :
    Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        activity.findViewById<RelativeLayout>(R.id.layout_error).visibility = View.GONE
        activity.viewModel.loadMovie(activity.mId, activity.mLinkId,"app_start_ad")
    }

}
