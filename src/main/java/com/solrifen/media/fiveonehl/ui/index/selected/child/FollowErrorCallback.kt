/*
 * Builds a follow-error handler that negates the current row's hasFollow, hides the follow icon
 * when that is true, and sets item.is_follow to "y" or "n" accordingly.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean

@Suppress("NOTHING_TO_INLINE")
inline fun FollowErrorCallback(
    fragment: ShortVideoMainFragment,
    holder: BaseViewHolder,
    item: VideoDetailBean
) = { it: Exception ->
    val isFollowed = !fragment.adapter.getItem(holder.adapterPosition).hasFollow
    holder.setGone(R.id.iv_userFollow, isFollowed)
    item.is_follow = if (isFollowed) "y" else "n"
}
