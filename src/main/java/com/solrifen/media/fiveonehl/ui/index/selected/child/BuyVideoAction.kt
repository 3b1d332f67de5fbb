/*
 * Action object that, when invoked, hands the fragment's doBuyVideo the adapter item at the
 * holder's row.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BuyVideoAction(
    private val fragment: ShortVideoMainFragment,
    private val holder: BaseViewHolder
) : () -> Unit {
    override fun invoke() {
        fragment.doBuyVideo(fragment.adapter.data[holder.adapterPosition])
    }
}
