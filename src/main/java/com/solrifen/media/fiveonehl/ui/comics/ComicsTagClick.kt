/*
 * Opens the tag detail screen for the clicked tag, using the tag's id and the type "comics".
 */
package com.solrifen.media.fiveonehl.ui.comics

import com.solrifen.media.fiveonehl.bean.response.comicsinfo.Tags
import com.solrifen.media.fiveonehl.ui.search.TagDetailActivityNew

class ComicsTagClick(private val activity: ComicsDetailActivity) :
    Function1<Tags, Unit> {
    override fun invoke(bean: Tags) {
        TagDetailActivityNew.start(activity, bean.id, "comics")
    }
}
