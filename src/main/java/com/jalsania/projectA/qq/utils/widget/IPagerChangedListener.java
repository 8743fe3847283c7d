/*
 * Callback interface with a single no-argument pager-change notification.
 */
package com.jalsania.projectA.qq.utils.widget;

public interface IPagerChangedListener {

    void onPagerChangedListener();

}
