/*
 * Gives one shared, app-private SharedPreferences file, named by NAME, that every caller reads and
 * writes through Core's context.
 */
package com.jalsania.projectA.qq.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalsania.projectA.qq.core.Core;

public class SharePreferencesUtils {
    private static final String NAME = "QQ_PREF";

    public static SharedPreferences getSharePreferences() {
        SharedPreferences sharedPreferences = Core.getInstance().getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
        return sharedPreferences;
    }
}
