/*
 * Hands a DoResult to PlayModeFragment's view model, whose updateZanNum takes it with the
 * fragment's tv_love and tv_nolove views.
 */
package com.solrifen.media.fiveonehl.ui.novel

import android.widget.TextView
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.DoResult

class NoLoveUpdateResultHandler(private val fragment: PlayModeFragment) : (DoResult?) -> Unit {

    override fun invoke(result: DoResult?) {
        // A null result is passed on unchanged; updateZanNum receives it as is.
        fragment.viewModel.updateZanNum(result, fragment.view?.findViewById<TextView>(R.id.tv_love)!!, fragment.view?.findViewById<TextView>(R.id.tv_nolove)!!)
    }
}
