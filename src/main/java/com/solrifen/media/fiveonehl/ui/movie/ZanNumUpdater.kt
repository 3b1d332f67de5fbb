/*
 * Hands a DoResult, possibly null, to viewModel.updateZanNum together with the tv_love and
 * tv_nolove TextViews, which are looked up again on every call.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.widget.TextView
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.DoResult

internal class ZanNumUpdater(val activity: MovieDetailsActivity) : Function1<DoResult?, Unit>  {
    override fun invoke(videoLoveResult: DoResult?) {
        activity.viewModel.updateZanNum(videoLoveResult, activity.findViewById<TextView>(R.id.tv_love) , activity.findViewById<TextView>(R.id.tv_nolove) )
    }
}
