/*
 * Passes a DoResult, which may be null, to the view model's updateFavoriteNum with the tv_collect
 * TextView, looked up on each call.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.widget.TextView
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.DoResult

internal class FavoriteNumUpdater(val activity: MovieDetailsActivity) : Function1<DoResult?, Unit>  {
    override fun invoke(result: DoResult?) {
        activity.viewModel.updateFavoriteNum(result, activity.findViewById<TextView>(R.id.tv_collect))
    }
}
