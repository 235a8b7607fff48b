/*
 * Formats log messages and writes them through android.util.Log.println at a chosen priority.
 * Every public method funnels into log(), which joins the arguments with spaces, appends the stack
 * trace of the first Throwable among them, and falls back to the default tag when the tag is null
 * or empty. json() pretty-prints object or array text before logging, and the no-argument d() logs
 * its caller's location, read from a fresh stack trace.
 */
package com.sellalor.KmMall.util.log;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Thin wrapper over {@link android.util.Log}: a single argument logs under the default tag,
 * two or more use the first as the tag and join the rest.
 */
public final class KLog {
    private static final String DEFAULT_TAG = "KLog";
    private static final int JSON_INDENT = 4;

    private KLog() {
    }

    /** Logs where it is called from (class, method, line). */
    public static void d() { log(Log.DEBUG, DEFAULT_TAG, caller()); }
    public static void d(Object msg) { log(Log.DEBUG, DEFAULT_TAG, msg); }
    /**
     * d("Net", "code", 404) logs "code 404" under the tag "Net".
     */
    public static void d(String tag, Object... msgs) { log(Log.DEBUG, tag, msgs); }
    public static void i(Object msg) { log(Log.INFO, DEFAULT_TAG, msg); }
    public static void i(String tag, Object... msgs) { log(Log.INFO, tag, msgs); }
    public static void w(Object msg) { log(Log.WARN, DEFAULT_TAG, msg); }
    public static void w(String tag, Object... msgs) { log(Log.WARN, tag, msgs); }
    public static void e(Object msg) { log(Log.ERROR, DEFAULT_TAG, msg); }
    public static void e(String tag, Object... msgs) { log(Log.ERROR, tag, msgs); }
    public static void a(String tag, Object... msgs) { log(Log.ASSERT, tag, msgs); }

    /** Logs a JSON text pretty-printed (as is when it is not JSON). */
    public static void json(String tag, String json) {
        String text = json;
        try {
            if (json != null) {
                String t = json.trim();
                if (t.startsWith("{")) {
                    text = new JSONObject(t).toString(JSON_INDENT);
                } else if (t.startsWith("[")) {
                    text = new JSONArray(t).toString(JSON_INDENT);
                }
            }
        } catch (Exception e) {
            text = json;
        }
        log(Log.DEBUG, tag, text);
    }

    private static String caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length < 3) {
            return "";
        }
        // Index 0 is caller() itself and 1 is d(), so 2 is the code that called d(); shorter
        // traces give an empty message.
        StackTraceElement e = trace[2];
        String cls = e.getClassName();
        return cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
    }

    private static void log(int priority, String tag, Object... msgs) {
        StringBuilder sb = new StringBuilder();
        Throwable tr = null;
        // A lone null varargs argument, as in e(tag, null), arrives as a null array and is logged
        // as "null".
        if (msgs == null) {
            sb.append("null");
        } else {
            for (Object o : msgs) {
                // Only the first Throwable gets its stack trace; every argument still appears in
                // the message through String.valueOf.
                if (o instanceof Throwable && tr == null) {
                    tr = (Throwable) o;
                }
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(String.valueOf(o));
            }
        }
        if (tr != null) {
            sb.append('\n').append(Log.getStackTraceString(tr));
        }
        Log.println(priority, TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag, sb.toString());
    }
}
