package com.sellalor.KmMall.util;

import android.util.Base64;

import com.sellalor.KmMall.util.log.KLog;

import java.nio.charset.Charset;

/**
 * The server answers with Base64 of the UTF-8 JSON text; this turns it back into text.
 */
public final class TreatmentBase64 {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private TreatmentBase64() {
    }

    /**
     * Decodes standard Base64 (line breaks allowed) into a UTF-8 string. Text that is already
     * JSON, or is not Base64, is returned unchanged.
     */
    public static String decryptBASE64(String data) {
        if (data == null) {
            return null;
        }
        String trimmed = data.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("{") || trimmed.startsWith("[")) {
            return data;
        }
        try {
            return new String(Base64.decode(trimmed, Base64.DEFAULT), UTF_8);
        } catch (IllegalArgumentException e) {
            KLog.w("TreatmentBase64", "not Base64, kept as is");
            return data;
        }
    }
}
