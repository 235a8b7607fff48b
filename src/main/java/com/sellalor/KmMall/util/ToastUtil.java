/*
 * Shows short or long toasts from text or a string resource, always through the application
 * context so no activity is needed. Every public method ends in the private showToast, which drops
 * null or empty text.
 */
package com.sellalor.KmMall.util;

import android.app.Application;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.sellalor.KmMall.app.KmMallApplication;

public class ToastUtil {
    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    private static void showToast(String msg, int time) {
        // TextUtils.isEmpty covers both null and the empty string, so neither shows a toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getContext(), msg, time).show();
        }
    }

    public static void showToast(@StringRes int strId) {
        showToast(getString(strId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(@StringRes int strId) {
        showToast(getString(strId), Toast.LENGTH_LONG);
    }

    /**
     * Resources throws NotFoundException if the id is not a string resource.
     */
    private static String getString(@StringRes int strId) {
        return getContext().getString(strId);
    }

    private static Application getContext() {
        return KmMallApplication.getInstance();
    }
}
