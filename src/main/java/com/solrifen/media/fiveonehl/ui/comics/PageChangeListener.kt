package com.solrifen.media.fiveonehl.ui.comics

import androidx.viewpager.widget.ViewPager

/**
 * The page listener of the detail screen's related-list pager. The tab row follows the pager
 * through its own listener (SlidingTabLayout.setViewPager), so a page change needs nothing more.
 */
class PageChangeListener : ViewPager.SimpleOnPageChangeListener()
