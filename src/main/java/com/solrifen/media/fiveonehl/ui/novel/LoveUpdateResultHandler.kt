/*
 * Passes the result of a like request, together with the like and dislike text views, to the view
 * model to update their counts.
 */
package com.solrifen.media.fiveonehl.ui.novel

import android.widget.TextView
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.DoResult

class LoveUpdateResultHandler(private val fragment: PlayModeFragment) : (DoResult?) -> Unit {

    override fun invoke(result: DoResult?) {
        // Throws if the fragment has no view or either view is missing.
        fragment.viewModel.updateZanNum(result, fragment.view?.findViewById<TextView>(R.id.tv_love)!!, fragment.view?.findViewById<TextView>(R.id.tv_nolove)!!)
    }
}
