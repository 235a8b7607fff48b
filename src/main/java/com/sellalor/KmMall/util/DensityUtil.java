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
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the title bar (the theme's action bar size; 48dp when the theme has none). */
    public static int getTitleHeight(Activity activity) {
        TypedValue tv = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int height = TypedValue.complexToDimensionPixelSize(tv.data,
                    activity.getResources().getDisplayMetrics());
            if (height > 0) {
                return height;
            }
        }
        return dip2px(activity, 48);
    }
}
