/*
 * Tag click callback that starts TagDetailActivityNew from the detail activity, passing the
 * clicked tag's id and the "novel" type.
 */
package com.solrifen.media.fiveonehl.ui.novel

import com.solrifen.media.fiveonehl.bean.response.comicsinfo.Tags
import com.solrifen.media.fiveonehl.ui.search.TagDetailActivityNew

// 点击标签：打开该标签下的小说列表
class TagClick(
    private val activity: NovelDetailActivity,
) : Function1<Tags, Unit> {
    override fun invoke(it: Tags) {
        TagDetailActivityNew.start(activity, it.id, "novel")
    }
}
