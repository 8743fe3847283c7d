package com.jalsania.projectA.qq.utils.wheel.widget;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {
   

    /**
     * Receives the wheel plus its value before and after the change.
     */
    public void onChanged(com.jalsania.projectA.qq.utils.wheel.widget.WheelView wheel, int oldValue, int newValue);
}
