/*
 * Drains an InputStream into memory and decodes it as UTF-8 text; ResourceUtil.readAssets uses it
 * for asset files.
 */
package com.sellalor.KmMall.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream reading.
 */
public class StreamUtil {

    private StreamUtil() {
    }

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs on every path, including a failed read or decode, so callers never close the
            // stream they pass in.
            in.close();
        }
    }
}
