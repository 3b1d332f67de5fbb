/*
 * Dismisses the activity's loading dialog, and does nothing while it is null.
 */
package com.solrifen.media.fiveonehl.ui.comics

class ComicsDismissLoadingRunnable(private val activity: ComicsDetailActivity) : Runnable {
    override fun run() {
        activity.loadingDialog?.dismiss()
    }
}
