package com.sellalor.KmMall.app;

import android.text.TextUtils;

import com.sellalor.KmMall.db.SpCache;

import java.util.UUID;

/**
 * The code and message of a server reply (see JsonParserUtil), and the install's device id.
 */
public class DataDictionary {
    private static final String KEY_DEVICE_ID = "deviceId";

    private final int code;
    private final String message;

    public DataDictionary(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * A random id made on first use and kept in SpCache ("deviceId"): the captcha key and the
     * "deviceId" request header.
     */
    public static synchronized String getDeviceId() {
        String id = SpCache.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            SpCache.putString(KEY_DEVICE_ID, id);
        }
        return id;
    }
}
