/*
 * A bottom sheet whose content is filled by setShowData after construction; until then the layout
 * shows as inflated.
 */
package com.solrifen.media.fiveonehl.ui.dialog

import android.app.Activity
import android.widget.TextView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

/** Shares a video: shows its share text and link; a tap copies them. */
class ShareBottomSheetDialog(activity: Activity) : BottomSheetDialog(activity) {
    init {
        setContentView(R.layout.dialog_movie_share)
    }

    fun setShowData(data: VideoDetailBean?) {
        // Null parts are dropped. With only a link the text is just the link, and with no
        // share_info it is empty.
        val text = listOfNotNull(data?.share_info?.share_content, data?.share_info?.share_link).joinToString("\n")
        findViewById<TextView>(R.id.tv_share_title)?.text = text
        // Each setShowData call replaces the click listener, which copies the text built by that
        // call.
        findViewById<TextView>(R.id.itv_share)?.clickWithTrigger {
            ClipboardUtils.copyText(text)
            ToastUtils.showShort("复制成功")
            dismiss()
        }
    }

    companion object {
        fun getShareBottomSheetDialog(activity: Activity) = ShareBottomSheetDialog(activity)
    }
}
