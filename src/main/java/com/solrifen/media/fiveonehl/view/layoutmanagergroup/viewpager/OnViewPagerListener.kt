package com.solrifen.media.fiveonehl.view.layoutmanagergroup.viewpager

/**
 * Page events of ViewPagerLayoutManager.
 */
interface OnViewPagerListener {
    /** The first page has been laid out. */
    fun onInitComplete()

    /** The page at position left the screen; isNext is true when the list moved forward. */
    fun onPageRelease(isNext: Boolean, position: Int)

    /** The list settled on position; isBottom is true for the last page. */
    fun onPageSelected(position: Int, isBottom: Boolean)
}
