/*
 * Once the love request returns, with its result unused, the view's selected state updates the
 * fragment's love count and sets the bean's has_favorite to "y" or "n".
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import com.solrifen.media.fiveonehl.view.text.ImageTextView

class LoveUpdate(
    private val fragment: ShortVideoMainFragment,
    private val view: ImageTextView,
    private val bean: VideoDetailBean
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        fragment.updateLoveNum(view.isSelected)
        bean.has_favorite = if (view.isSelected) "y" else "n"
    }
}
