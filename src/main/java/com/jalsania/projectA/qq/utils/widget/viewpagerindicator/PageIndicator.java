/*
 * Contract for a page indicator bound to a ViewPager, optionally at a starting page, that receives
 * and forwards page-change events.
 */
package com.jalsania.projectA.qq.utils.widget.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
