/*
 * Receiver interface through which ShakeListener passes accelerometer events to the shake screen.
 */
package com.jalsania.projectA.qq.gwactivity.shake;

import android.hardware.SensorEvent;

public interface ShakeHandler {
    void onShaking(SensorEvent event);
    void onReachShakePower(SensorEvent event);
}
