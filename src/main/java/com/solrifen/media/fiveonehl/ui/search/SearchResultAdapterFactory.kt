/*
 * Each invoke builds a fresh SearchResultAdapter around the same SearchResultListShort reference,
 * whose element may be assigned after the factory is created.
 */
package com.solrifen.media.fiveonehl.ui.search

import com.solrifen.media.fiveonehl.ui.search.child.SearchResultListShort

import kotlin.jvm.internal.Ref

class SearchResultAdapterFactory(private val mSearchResultListShort: Ref.ObjectRef<SearchResultListShort>) :
    () -> SearchResultAdapter {
    override fun invoke(): SearchResultAdapter {
        return SearchResultAdapter(mSearchResultListShort)
    }

}
