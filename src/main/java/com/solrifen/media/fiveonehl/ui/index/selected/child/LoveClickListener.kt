package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import com.solrifen.media.fiveonehl.view.text.ImageTextView

/**
 * The icon's selected state is flipped before doZan is called, so the view changes immediately.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun LoveClickListener(
    itvLove: ImageTextView,
    fragment: PlayListFragment,
    item: VideoDetailBean
) = { it: ImageTextView ->
    itvLove.isSelected = !itvLove.isSelected
    fragment.doZan(item.id, LoveResultCallback(fragment, itvLove, item), LoveErrorCallback)
}
