/*
 * After the purchase call returns, stores the item id and reloads its detail for
 * DoBuyVideoLoadedCallback, whatever succeed holds.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean

/**
 * 购买完成后记录视频 id 并重新加载详情。
 */
class DoBuyVideoCallback(
    private val fragment: ShortVideoMainFragment,
    private val item: VideoDetailBean
) : (Boolean) -> Unit {
    override fun invoke(succeed: Boolean) {
        fragment.variableId = item.id
        // Cleared first so full-link branches leave no stale preview limit.
        fragment.viewModel.linkCurMaxPre.value = null

        fragment.loadMovie(item.id, DoBuyVideoLoadedCallback(fragment))
    }
}
