/*
 * Each invoke builds a fresh CommonLongListTypeAdapter sharing one fragment reference, whose
 * element may be filled in after the factory exists.
 */
package com.solrifen.media.fiveonehl.ui.search

import com.solrifen.media.fiveonehl.ui.search.child.CommonLongListFragment

import kotlin.jvm.internal.Ref

class CommonLongListTypeAdapterFactory(private val mCommonLongListFragment: Ref.ObjectRef<CommonLongListFragment>) : () -> CommonLongListTypeAdapter {
    override fun invoke(): CommonLongListTypeAdapter {
        return CommonLongListTypeAdapter(mCommonLongListFragment)
    }

}
