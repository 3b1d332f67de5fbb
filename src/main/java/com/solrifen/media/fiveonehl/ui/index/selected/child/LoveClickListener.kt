/*
 * Click handler that flips the stored view's selected state at once, then asks the fragment's
 * doZan to act on the bean's id, with LoveUpdate and LoveFailure as callbacks.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import com.solrifen.media.fiveonehl.view.text.ImageTextView

class LoveClickListener(
    private val view: ImageTextView,
    private val fragment: ShortVideoMainFragment,
    private val bean: VideoDetailBean
) : (ImageTextView) -> Unit {
    override fun invoke(it: ImageTextView) {
        view.isSelected = !view.isSelected
        fragment.doZan(
            bean.id,
            LoveUpdate(fragment, view, bean),
            LoveFailure,
        )
    }
}
