/*
 * On a failed follow request, sets the follow icon's visibility from the opposite of the row's
 * hasFollow and writes the matching is_follow flag to item.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean

/**
 * 关注请求失败回调：切换关注图标并同步 is_follow。
 */
class FollowRevert(
    private val fragment: ShortVideoMainFragment,
    private val holder: BaseViewHolder,
    private val item: VideoDetailBean
) : (Exception) -> Unit {

    override fun invoke(it: Exception) {
        val row = fragment.adapter.getItem(holder.adapterPosition)
        // Example: hasFollow false gives follow true, so iv_userFollow is hidden and is_follow
        // becomes "y".
        val follow = !row.hasFollow
        holder.setGone(R.id.iv_userFollow, follow)
        item.is_follow = if (follow) {
            "y"
        } else {
            "n"
        }
    }
}
