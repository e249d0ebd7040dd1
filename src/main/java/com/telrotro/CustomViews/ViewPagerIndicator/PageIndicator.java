/*
 * Contract for an indicator that tracks a ViewPager: it is bound to a pager, can select a page,
 * and, as an OnPageChangeListener, takes that pager's page events.
 */
package com.telrotro.CustomViews.ViewPagerIndicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    public void setViewPager(ViewPager view);
    public void setViewPager(ViewPager view, int initialPosition);
    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    public void notifyDataSetChanged();
}
