package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.view.text.ImageTextView

/**
 * 收藏点击成功：切换选中并更新UI。
 */
class CollectUpdate(
    private val itvCollect: ImageTextView,
    private val fragment: ShortVideoMainFragment
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        // Toggle first: updateCollectNum reads the new selection to adjust the count.
        itvCollect.isSelected = !itvCollect.isSelected
        fragment.updateCollectNum(itvCollect.isSelected)
    }
}
