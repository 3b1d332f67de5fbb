/*
 * Opens the chapter-choice dialog for the comic when a text view is clicked. It ignores the view,
 * so a null view still builds and shows the dialog.
 */
package com.solrifen.media.fiveonehl.ui.comics

import android.widget.TextView
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.ComicsDetailInfoBean
import com.solrifen.media.fiveonehl.ui.dialog.ComicsChapterDialog

class ComicsChapterChooseTextClick(private val activity: ComicsDetailActivity,private val bean:ComicsDetailInfoBean) :
    Function1<TextView?, Unit> {
    override fun invoke(view: TextView?) {
        ComicsChapterDialog.showChapterChoose(activity, bean).show()
    }
}
