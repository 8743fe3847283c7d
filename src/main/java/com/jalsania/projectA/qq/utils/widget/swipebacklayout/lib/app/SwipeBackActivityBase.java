package com.jalsania.projectA.qq.utils.widget.swipebacklayout.lib.app;

import com.jalsania.projectA.qq.utils.widget.swipebacklayout.lib.SwipeBackLayout;

/**
 * SwipeBackActivity 基类
 * 
 */
public interface SwipeBackActivityBase {
    /**
     * @return the SwipeBackLayout associated with this activity.
     */
    public abstract SwipeBackLayout getSwipeBackLayout();

    /**
     * Turns swipe-to-go-back on or off for the activity.
     */
    public abstract void setSwipeBackEnable(boolean enable);
    
    public abstract void scrollToFinishActivity();
}
