/*
 * Sets up an inherited long-list screen with vertical item spacing, no side padding and no
 * automatic refresh, and sends the fixed parameter canvas=long with each request.
 */
package com.solrifen.media.fiveonehl.ui.movie.fragment

import androidx.recyclerview.widget.RecyclerView
import com.solrifen.media.fiveonehl.ui.search.child.CommonLongListFragment
import com.solrifen.media.fiveonehl.view.decoration.ItemDecorationV
import com.solrifen.media.fiveonehl.utils.DimenUtils

class FlavorFragment : CommonLongListFragment() {

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return ItemDecorationV(
            DimenUtils.dp2px(12f),
            DimenUtils.dp2px(10f)
        )
    }

    override fun getRequestBody(): HashMap<String, String> {
        return hashMapOf("canvas" to "long")
    }

    override fun autoRefresh(): Boolean = false

    override fun updateTags(tags: String?) {
        // Passes the change to the parent only when it differs from the current tag_id, so equal
        // values, including both being null, are ignored.
        if (tags != getRequestRoomParameter()["tag_id"]) {
            super.updateTags(tags)
        }
    }

    companion object {
        fun newInstance(): FlavorFragment = FlavorFragment()
    }

    override fun getLeftPadding(): Int = 0

    override fun getRightPadding(): Int = 0

}
