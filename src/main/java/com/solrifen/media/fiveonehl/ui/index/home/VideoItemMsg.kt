package com.solrifen.media.fiveonehl.ui.index.home

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.tools.CountFormatter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean

/**
 * Fills the common views of a video row, each only where the row's layout has it: title (tv_title,
 * scrolling when isAnimTitle), plays (itv_clicks_new), duration (tv_duration_new), tags (tv_tags),
 * with isAuthor the uploader (tv_name_videouser), and with isSetData the cover (iv_cover) for rows
 * that draw no MyVideoView of their own.
 */
fun showVideoItemMsg(
    context: Context,
    helper: BaseViewHolder,
    item: VideoItemBean,
    showClicks: Boolean = true,
    showDuration: Boolean = true,
    showTags: Boolean = true,
    isSetData: Boolean = false,
    isAnimTitle: Boolean = false,
    isAuthor: Boolean = false
) {
    helper.getViewOrNull<TextView>(R.id.tv_title)?.apply {
        text = item.name
        if (isAnimTitle) {
            ellipsize = TextUtils.TruncateAt.MARQUEE
            isSingleLine = true
            isSelected = true
        }
    }
    helper.getViewOrNull<TextView>(R.id.itv_clicks_new)?.apply {
        isVisible = showClicks
        text = CountFormatter.format(item.click)
    }
    helper.getViewOrNull<TextView>(R.id.tv_duration_new)?.apply {
        isVisible = showDuration
        text = item.duration
    }
    helper.getViewOrNull<TextView>(R.id.tv_tags)?.apply {
        isVisible = showTags && !item.tags.isNullOrEmpty()
        text = item.tags?.joinToString(" ") { it.name ?: "" }
    }
    helper.getViewOrNull<TextView>(R.id.tv_name_videouser)?.apply {
        isVisible = isAuthor
        text = item.video_user?.nickname ?: item.nickname
    }
    if (isSetData) {
        helper.getViewOrNull<ImageView>(R.id.iv_cover)?.let { Glide.with(context).load(item.img_x).into(it) }
    }
}
