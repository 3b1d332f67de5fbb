/*
 * Shows the outcome of a favourite request on the collect button: the selected state and the label
 * both come from the returned result.
 */
package com.solrifen.media.fiveonehl.ui.novel

import android.widget.TextView
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.DoResult

class CollectUpdateResultHandler(private val fragment: PlayModeFragment) : (DoResult?) -> Unit {

    override fun invoke(result: DoResult?) {
        // A null result or any flag other than "y" leaves the button unselected, and the non-null
        // assertion requires the fragment's view to exist.
        fragment.view?.findViewById<TextView>(R.id.tv_collect)!!.isSelected = result?.has_favorite == "y"
        fragment.view?.findViewById<TextView>(R.id.tv_collect)!!.text = result?.favorite
    }
}
