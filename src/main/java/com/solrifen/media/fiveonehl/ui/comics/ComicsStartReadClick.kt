package com.solrifen.media.fiveonehl.ui.comics

import android.widget.LinearLayout
import com.solrifen.media.fiveonehl.ui.search.model.ComicsViewModel

/**
 * Opens the chapter reader with the comic detail held by the view model at click time. If no
 * detail is loaded yet, the click does nothing.
 */
class ComicsStartReadClick(
    private val model: ComicsViewModel,
    private val activity: ComicsDetailActivity
) : Function1<LinearLayout?, Unit> {
    override fun invoke(layout: LinearLayout?) {
        model.comicsDetailInfo.getValue()?.let {
            ComicsChapterViewActivity.start(activity,it)
        }
    }
}
