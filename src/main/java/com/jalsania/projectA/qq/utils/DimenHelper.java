/*
 * Converts dp and sp values to whole pixels with TypedValue.applyDimension. A null context falls
 * back to Core.getInstance(). If that is also null, default DisplayMetrics are used instead, so
 * conversions still return a value.
 */
package com.jalsania.projectA.qq.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.jalsania.projectA.qq.core.Core;

public class DimenHelper {

    public static int dp2Px(int dp) {
        return dp2Px(dp, null);
    }

    public static int dp2Px(int dp, Context context) {
        return convert(TypedValue.COMPLEX_UNIT_DIP, dp, context);
    }

    public static int sp2px(int sp) {
        return sp2px(sp, null);
    }

    public static int sp2px(int sp, Context context) {
        return convert(TypedValue.COMPLEX_UNIT_SP, sp, context);
    }

    private static int convert(int typeDimension, int value, Context context) {
        // The cast truncates: 3 dp at density 1.5 gives 4.5, returned as 4. The sp path also
        // applies the user's font scale.
        int fontSize = (int) TypedValue.applyDimension(typeDimension, value, getDisplayMetrics(context));
        return fontSize;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null) {
            context = Core.getInstance();
        }

        DisplayMetrics displayMetrics = null;
        if (context == null) {
            displayMetrics = new DisplayMetrics();
            // Default metrics rather than the actual screen's, so results may differ from later
            // calls made with a context.
            displayMetrics.setToDefaults();
        } else {
            Resources resources = context.getResources();
            displayMetrics = resources.getDisplayMetrics();
        }
        return displayMetrics;
    }

}
