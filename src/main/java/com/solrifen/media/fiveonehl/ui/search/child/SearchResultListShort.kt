package com.solrifen.media.fiveonehl.ui.search.child

import android.os.Bundle
import com.haiwang.app1.R

/** Short-video results on list_frag, whose sort chips (SearchResultAdapter) set its parameters. */
class SearchResultListShort : CommonShortListFragment() {

    companion object {
        fun newInstance(map: HashMap<String, String>? = null): SearchResultListShort {
            return SearchResultListShort().apply {
                arguments = Bundle().apply { putSerializable("params_map", map) }
            }
        }
    }

    override fun getLayout(): Int = R.layout.list_frag
}
