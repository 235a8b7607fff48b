/*
 * Resolves resource ids and asset names against the application instance from
 * KmMallApplication.getInstance(), so callers need no Context of their own. Each method forwards
 * one call, and readAssets hands the opened asset stream to StreamUtil.readStream, which reads it
 * whole as UTF-8 and closes it.
 */
package com.sellalor.KmMall.util;

import android.support.annotation.ArrayRes;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

import com.sellalor.KmMall.app.KmMallApplication;

import java.io.IOException;

/**
 * Resources and assets of the application context.
 */
public class ResourceUtil {

    private ResourceUtil() {
    }

    public static String getString(@StringRes int resId) {
        return KmMallApplication.getInstance().getString(resId);
    }

    public static int getColor(@ColorRes int resId) {
        // ContextCompat picks the platform's theme-aware color lookup where it exists and the
        // older Resources call elsewhere.
        return ContextCompat.getColor(KmMallApplication.getInstance(), resId);
    }

    public static String[] getStringArray(@ArrayRes int resId) {
        return KmMallApplication.getInstance().getResources().getStringArray(resId);
    }

    public static int[] getIntArray(@ArrayRes int resId) {
        return KmMallApplication.getInstance().getResources().getIntArray(resId);
    }

    /** The text of an asset file (UTF-8). */
    public static String readAssets(String fileName) throws IOException {
        return StreamUtil.readStream(KmMallApplication.getInstance().getAssets().open(fileName));
    }
}
