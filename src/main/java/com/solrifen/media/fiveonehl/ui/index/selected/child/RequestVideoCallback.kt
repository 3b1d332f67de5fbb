/*
 * Turns the result of loading one video's detail into the feed list. The requested video comes
 * first, then its relation_video entries. The list goes to didRequestComplete, and the view then
 * scrolls to that first item.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import kotlin.jvm.internal.Ref

/**
 * 单个视频详情的回调：以该视频及其相关视频组成列表并滚动到首项。
 */
class RequestVideoCallback(
    private val fragment: ShortVideoMainFragment,
    private val isVideoExists: Ref.BooleanRef
) : (Boolean?, VideoDetailBean?) -> Unit {
    override fun invoke(success: Boolean?, detail: VideoDetailBean?) {
        // On success the requested video leads, followed by its relation_video; otherwise the
        // request is reported failed.
        if ((success == true) && (detail != null)) {
            val list = arrayListOf<VideoDetailBean>()
            list.add(detail)
            list.addAll(detail.relation_video)
            // Reset before scrollTo reads it, so the scroll targets the requested video at index
            // 0.
            fragment.mPosition = 0
            // Only set on success; on failure the shared flag keeps whatever value it had.
            isVideoExists.element = true
            fragment.didRequestComplete(list)
            fragment.scrollTo(fragment.mPosition, fragment.rv_content)
        } else fragment.didRequestError()
    }

}
