package com.solrifen.media.fiveonehl.ui.movie

import android.widget.TextView
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.DoResult

/**
 * Same behaviour as ZanNumUpdater: forwards the result to updateZanNum with tv_love and tv_nolove.
 */
internal class ZanNumUpdaterSecond(val activity: MovieDetailsActivity) : Function1<DoResult?, Unit>  {
    override fun invoke(videoLoveResult: DoResult?) {
        activity.viewModel.updateZanNum(videoLoveResult, activity.findViewById<TextView>(R.id.tv_love) , activity.findViewById<TextView>(R.id.tv_nolove) )
    }
}
