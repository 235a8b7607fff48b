package com.sellalor.KmMall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Helpers of the tests: the paused main looper, and the app's singletons between tests. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until {@code done} holds or the deadline passes; true when it holds. */
    public static boolean pumpUntil(BooleanSupplier done, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return done.getAsBoolean();
    }

    /** Points the JVM's HTTP proxy at a server on this machine. */
    public static void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Drops the singletons that keep the previous test's context (each test has a new application). */
    public static void resetSingletons() {
        reset("com.sellalor.KmMall.network.NetworkRequest", "networkRequest");
        reset("com.sellalor.KmMall.network.VolleyServiceUtil", "volleyService");
        reset("com.sellalor.KmMall.manager.AccountManager", "accountManager");
        reset("com.sellalor.KmMall.db.DBUtil", "dbUtil");
    }

    private static void reset(String className, String field) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
