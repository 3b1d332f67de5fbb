// Stand-in for DslTabLayout (com.angcyo.tablayout, which no registry serves): a row of tabs. The tabs are
// the child views that the app adds; the selected one is marked selected (so a state list colours it),
// and a tap selects a tab and tells the ViewPager1Delegate, which turns the pager to that page.
package com.angcyo.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.angcyo.tablayout.delegate.ViewPager1Delegate;

public class DslTabLayout extends LinearLayout {
    private int mCurrentItem;
    private ViewPager1Delegate mViewPagerDelegate;

    public DslTabLayout(Context context) {
        this(context, null);
    }

    public DslTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        child.setSelected(indexOfChild(child) == mCurrentItem);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = indexOfChild(v);
                setCurrentItem(index);
                if (mViewPagerDelegate != null) {
                    mViewPagerDelegate.onSetCurrentItem(index);
                }
            }
        });
    }

    /** Marks the tab at index selected and the others not. */
    public void setCurrentItem(int index) {
        mCurrentItem = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public void setupViewPager(ViewPager1Delegate viewPagerDelegate) {
        mViewPagerDelegate = viewPagerDelegate;
    }
}
