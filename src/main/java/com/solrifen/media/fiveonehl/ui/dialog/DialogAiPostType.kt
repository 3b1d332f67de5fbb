/*
 * Bottom sheet offering three AI posting options: each starts its own activity and closes the
 * sheet, and a cancel row just closes it. showPostAiDialog caps the sheet at three fifths of the
 * screen height. It then calls init, which sets the inflated layout as content and wires the click
 * handlers. The sheet container's background is made transparent only after that, and the dialog
 * is returned without being shown.
 */
package com.solrifen.media.fiveonehl.ui.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.ui.post.topic.PostAiCanvasActivity
import com.solrifen.media.fiveonehl.ui.post.topic.PostAiChangeFaceActivity
import com.solrifen.media.fiveonehl.ui.post.topic.PostAiClearClosethActivity
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

/**
 * ai三个Activity对应的弹窗
 */
class DialogAiPostType(mContext: Activity, peekHeight: Int, maxHeight: Int) :
    StrongBottomSheetDialog(mContext, peekHeight, maxHeight, R.style.TransBottomSheetDialogStyle) {
    private val contentView: View by lazy {
        LayoutInflater.from(mContext).inflate(R.layout.dialog_ai_post_type, null)
    }

    private fun initDefaultShow() {

        contentView.findViewById<LinearLayout>(R.id.ll_dialog_postaitype_clearcloseth).clickWithTrigger {
            PostAiClearClosethActivity.start(context)
            dismiss()
        }

        contentView.findViewById<LinearLayout>(R.id.ll_dialog_postaitype_changeface).clickWithTrigger {
            PostAiChangeFaceActivity.startAIChangeFace(context)
            dismiss()
        }

        contentView.findViewById<LinearLayout>(R.id.ll_dialog_postaitype_canvas).clickWithTrigger {
            PostAiCanvasActivity.start(context)
            dismiss()
        }

        contentView.findViewById<TextView>(R.id.tv_cancel_postaitype).clickWithTrigger {
            dismiss()
        }
    }

    fun init() {
        // Content is set before the handlers are wired; both use the same lazily inflated view, so
        // the handlers attach to the views that are displayed.
        setContentView(contentView)
        initDefaultShow()
    }


    companion object {

        fun showPostAiDialog(activity: Activity): DialogAiPostType {
            val height = DimenUtils.screenHeight()
            // Example: a 2400-pixel screen height gives 2400 * 3 / 5 = 1440, which is passed as
            // both the peek and the max height.
            val maxHeight = height * 3 / 5
            val showDialog = DialogAiPostType(activity, maxHeight, maxHeight)
            showDialog.init()
            showDialog.window?.let {
                it.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
            }
            return showDialog
        }
    }
}
