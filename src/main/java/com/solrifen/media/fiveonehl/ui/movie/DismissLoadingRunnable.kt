/*
 * Dismisses the activity's loading dialog when run, and does nothing if there is none.
 */
package com.solrifen.media.fiveonehl.ui.movie

//隐藏视频加载框
class DismissLoadingRunnable(val activity: MovieDetailsActivity) : Runnable {
    override fun run() {
        activity.loadingDialog?.dismiss()
    }
}
