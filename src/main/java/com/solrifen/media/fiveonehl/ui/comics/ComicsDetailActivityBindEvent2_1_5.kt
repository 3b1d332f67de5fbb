package com.solrifen.media.fiveonehl.ui.comics

import android.widget.TextView
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.ComicsDetailInfoBean

class ComicsDetailActivityBindEvent2_1_5(private val activity: ComicsDetailActivity,private val bean:ComicsDetailInfoBean) :
    Function1<TextView?, Unit> {
    override fun invoke(view: TextView?) {
        // The false flag is passed on every click; a null id is sent as an empty string.
        activity.viewModel.comicsDoFavorite(
            bean.id ?: "",
            false,
            ComicsDetailActivityBindEvent2_1_5_1(activity),
            ComicsDetailActivityBindEvent2_1_5_2
        )
    }
}
