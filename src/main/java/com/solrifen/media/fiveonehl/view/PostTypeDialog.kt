/*
 * Bottom sheet offering two ways to start a post, each opening PostInputActivity with its own
 * arguments, plus a cancel entry. The content view is inflated lazily and attached only when init
 * runs. showPostTypeDialog builds the dialog, calls init, then clears the sheet container's
 * background before returning it without showing it.
 */
package com.solrifen.media.fiveonehl.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.ui.dialog.StrongBottomSheetDialog
import com.solrifen.media.fiveonehl.ui.post.PostInputActivity
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

class PostTypeDialog(
    activity: Activity, peekHeight: Int, maxHeight: Int) : StrongBottomSheetDialog(activity, peekHeight, maxHeight, R.style.TransBottomSheetDialogStyle) {

    private val contentView by lazy {
        LayoutInflater.from(activity).inflate(R.layout.dialog_post_type,null)
    }

    private fun initDefaultShow() {
        // Each option starts the activity first and then dismisses the sheet.
        contentView.findViewById<LinearLayout>(R.id.ll_dialog_posttype_img).clickWithTrigger {
            PostInputActivity.start(context,3,"","normal")
            this@PostTypeDialog.dismiss()
        }

        contentView.findViewById<LinearLayout>(R.id.ll_dialog_posttype_imgvideo).clickWithTrigger {
            PostInputActivity.start(context,2,"post","normal")
            this@PostTypeDialog.dismiss()
        }

        contentView.findViewById<TextView>(R.id.tv_cancel_posttype).clickWithTrigger {
            this@PostTypeDialog.dismiss()
        }
    }

    /**
     * Must run before the dialog is shown, because until then the sheet has no content and no
     * click handlers.
     */
    fun init(){
        //初始化View
        setContentView(contentView)
        initDefaultShow()
    }

    companion object{
        fun showPostTypeDialog(activity: Activity):PostTypeDialog{
            val screenHeight = DimenUtils.screenHeight()
            // The same value is passed as both peek and max height. For example, on a 2000 pixel
            // screen both are 1200.
            val peekHeight = screenHeight*3/5
            //初始化Dialog
            val sheetDialog = PostTypeDialog(activity, peekHeight, peekHeight)
            //内容视图
            sheetDialog.init()
            // This runs after init, so the content is already set. If the window or container is
            // missing, the background is left as it is.
            sheetDialog.window?.findViewById<View>(R.id.design_bottom_sheet)?.apply {
                setBackgroundResource(android.R.color.transparent)
            }
            return sheetDialog
        }
    }
}
