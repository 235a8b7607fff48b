/*
 * Static helpers that read a context's display metrics, or an activity's theme, to turn dp into
 * pixels and report screen and title-bar sizes.
 */
package com.sellalor.KmMall.util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

/**
 * dp/pixel conversion and screen measures.
 */
public class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.0, so 5 rather than 4.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the title bar: the theme's action bar size. */
    public static int getTitleHeight(Activity activity) {
        TypedValue tv = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        // Converts the resolved dimension to whole pixels with the current display metrics.
        return TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
    }
}
