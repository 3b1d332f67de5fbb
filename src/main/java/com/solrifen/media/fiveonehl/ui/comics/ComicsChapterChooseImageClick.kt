/*
 * Opens the chapter-choice dialog for the comic when an image is clicked. The view argument is
 * ignored, so a null view still builds and shows the dialog.
 */
package com.solrifen.media.fiveonehl.ui.comics

import android.widget.ImageView
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.ComicsDetailInfoBean
import com.solrifen.media.fiveonehl.ui.dialog.ComicsChapterDialog

class ComicsChapterChooseImageClick(private val activity: ComicsDetailActivity,private val bean:ComicsDetailInfoBean) :
    Function1<ImageView?, Unit> {
    override fun invoke(view: ImageView?) {
        ComicsChapterDialog.showChapterChoose(activity, bean).show()
    }
}
