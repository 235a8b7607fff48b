package com.sellalor.KmMall.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.sellalor.KmMall.app.KmMallApplication;

/**
 * The app's SharedPreferences ("km_mall_sp"). {@link #init(Context)} is called by
 * KmMallApplication; any call before that initialises from the application instance.
 */
public final class SpCache {
    private static final String SP_NAME = "km_mall_sp";
    private static SharedPreferences sPreferences;
    private static Context sContext;

    private SpCache() {
    }

    /** Binds to the application's preferences (again when the application has changed). */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sPreferences == null || app != sContext) {
            sContext = app;
            sPreferences = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
    }

    private static SharedPreferences sp() {
        if (sPreferences == null) {
            init(KmMallApplication.getInstance());
        }
        return sPreferences;
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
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
