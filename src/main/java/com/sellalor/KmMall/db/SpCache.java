package com.sellalor.KmMall.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences ("km_mall_sp"), bound by {@link #init(Context)} in
 * KmMallApplication.onCreate.
 */
public final class SpCache {
    private static SharedPreferences sPreferences;

    private SpCache() {
    }

    public static void init(Context context) {
        sPreferences = context.getSharedPreferences("km_mall_sp", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        sPreferences.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sPreferences.getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sPreferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPreferences.getBoolean(key, defValue);
    }

    public static void remove(String key) {
        sPreferences.edit().remove(key).apply();
    }

    /** The session token written at login ("token"); empty when none. */
    public static String getToken() {
        return getString("token", "");
    }

    /** True until the guide has been passed once ("isNewcome" set to false). */
    public static boolean getAppIsNewCome() {
        return getBoolean("isNewcome", true);
    }

    /** The search-list layout chosen in SearchListActivity ("search_style"). */
    public static boolean getSearchStyle() {
        return getBoolean("search_style", false);
    }
}
