package com.solrifen.media.fiveonehl.ui.comics

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/** The comments of one item (id, type such as "comics") as a page; the detail screen makes it but shows no page for it. */
class CommentFragment : Fragment() {
    companion object {
        fun newInstance(id: String, type: String) = CommentFragment().apply { arguments = bundleOf("id" to id, "type" to type) }
    }
}
