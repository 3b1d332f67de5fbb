package com.solrifen.media.fiveonehl.ui.dialog

import android.content.Context
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/** A bottom sheet that first shows peekHeight pixels of itself and is never taller than maxHeight. */
open class StrongBottomSheetDialog(context: Context, private val peekHeight: Int, private val maxHeight: Int, themeResId: Int) :
    BottomSheetDialog(context, themeResId) {

    override fun onStart() {
        super.onStart()
        behavior.peekHeight = peekHeight
        val sheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        sheet.post {
            if (sheet.height > maxHeight) {
                sheet.layoutParams = sheet.layoutParams.apply { height = maxHeight }
            }
        }
    }
}
