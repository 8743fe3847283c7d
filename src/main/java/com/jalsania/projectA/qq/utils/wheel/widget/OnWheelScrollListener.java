package com.jalsania.projectA.qq.utils.wheel.widget;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() and onScrollingFinished() method are called whenever the
 * wheel's scrolling is started and stopped respectively.
 */
public interface OnWheelScrollListener {

    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed
     */
    public void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed
     */
    public void onScrollingFinished(WheelView wheel);
}
