/*
 * Turns accelerometer events into shake callbacks for whichever ShakeHandler is set.
 */
package com.jalsania.projectA.qq.gwactivity.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 加速度传感器监听：每个事件都交给 ShakeHandler.onShaking，加速度超过阈值时再调用 onReachShakePower。
 */
public class ShakeListener implements SensorEventListener {

    /**
     * 摇动力度阈值（m/s²），约为重力加速度的 1.5 倍
     */
    private static final float SHAKE_POWER = 15f;

    private ShakeHandler shakeHandler;

    /**
     * @param shakeHandler 为 null 时忽略所有事件
     */
    public void setShakeHandler(ShakeHandler shakeHandler) {
        this.shakeHandler = shakeHandler;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Copied to a local so that a handler cleared during this call cannot turn null between
        // the check and the two calls below.
        ShakeHandler handler = shakeHandler;
        if (handler == null) {
            return;
        }
        handler.onShaking(event);
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Compares the squared magnitude with the squared threshold to avoid a square root. At
        // rest, about 9.8² ≈ 96 stays under 225; x=y=z=9 gives 243 and fires.
        if (x * x + y * y + z * z > SHAKE_POWER * SHAKE_POWER) {
            handler.onReachShakePower(event);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
