package com.solrifen.media.fiveonehl.ui.comics

class ComicsDetailActivityBindEvent2_2_1(private val activity: ComicsDetailActivity) : Runnable {
    override fun run() {
        // Does nothing when the loading dialog is null.
        activity.loadingDialog?.dismiss()
    }
}
