// Stand-in for DslTabLayout's ViewPager1Delegate (com.angcyo.tablayout, which no registry serves): binds a
// ViewPager and a DslTabLayout both ways. A page change selects its tab; a tapped tab turns to its page.
package com.angcyo.tablayout.delegate;

import androidx.viewpager.widget.ViewPager;

import com.angcyo.tablayout.DslTabLayout;

public class ViewPager1Delegate extends ViewPager.SimpleOnPageChangeListener {
    private final ViewPager mViewPager;
    private final DslTabLayout mDslTabLayout;

    public ViewPager1Delegate(ViewPager viewPager, DslTabLayout dslTabLayout) {
        mViewPager = viewPager;
        mDslTabLayout = dslTabLayout;
        viewPager.addOnPageChangeListener(this);
        if (dslTabLayout != null) {
            dslTabLayout.setupViewPager(this);
            dslTabLayout.setCurrentItem(viewPager.getCurrentItem());
        }
    }

    public static ViewPager1Delegate install(ViewPager viewPager, DslTabLayout dslTabLayout) {
        return new ViewPager1Delegate(viewPager, dslTabLayout);
    }

    @Override
    public void onPageSelected(int position) {
        if (mDslTabLayout != null) {
            mDslTabLayout.setCurrentItem(position);
        }
    }

    /** A tab was tapped: show its page. */
    public void onSetCurrentItem(int index) {
        mViewPager.setCurrentItem(index);
    }
}
