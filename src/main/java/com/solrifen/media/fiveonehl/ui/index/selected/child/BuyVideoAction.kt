package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The row is looked up when invoked, using the holder's position at that moment.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun BuyVideoAction(
    fragment: PlayListFragment,
    holder: BaseViewHolder
) = {
    fragment.doBuyVideo(fragment.adapter.data[holder.adapterPosition])
    Unit
}
