package com.solrifen.media.fiveonehl.ui.comics

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.ComicsDetailInfoBean

/** The comic's detail as a page of the detail screen, which makes it but shows no page for it. */
class ComicsDetailInfoFragment : Fragment() {
    companion object {
        fun newInstance(bean: ComicsDetailInfoBean) = ComicsDetailInfoFragment().apply { arguments = bundleOf("bean" to bean) }
    }
}
