/*
 * Holds string key names for SharedPreferences entries.
 */
package com.jalsania.projectA.qq.utils;

public class SharePreferencesKeys {
    public static final String FIRST_CLICK_NIGHT_MODE_BUTTON = "firstClickNightModeButton";
    public static final String FIRST_PUBLISH_CUTE = "firstPublishCute";
}
