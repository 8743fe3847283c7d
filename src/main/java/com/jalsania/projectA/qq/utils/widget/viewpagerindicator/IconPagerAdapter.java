package com.jalsania.projectA.qq.utils.widget.viewpagerindicator;

/**
 * Supplies a drawable resource id for each of getCount pages.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    int getCount();
}
