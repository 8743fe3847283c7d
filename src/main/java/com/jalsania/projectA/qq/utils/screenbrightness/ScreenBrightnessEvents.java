/*
 * Callbacks to restore system brightness values or switch to night mode.
 */
package com.jalsania.projectA.qq.utils.screenbrightness;

public interface ScreenBrightnessEvents {
    void onResumeSystemSetting(int brightness, int brightnessMode);
    void onChangeToNightMode();
}
