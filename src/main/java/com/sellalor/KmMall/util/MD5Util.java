package com.sellalor.KmMall.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as 32 lower-case hex digits of the UTF-8 bytes. The same digest under the three names the
 * callers use. A null or empty input is returned unchanged (no pay password = nothing to send).
 */
public class MD5Util {

    private MD5Util() {
    }

    public static String getMd5Value(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String text) {
        return getMd5Value(text);
    }

    public static String encrypt(String text) {
        return getMd5Value(text);
    }
}
