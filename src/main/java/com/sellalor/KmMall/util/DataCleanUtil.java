package com.sellalor.KmMall.util;

import com.sellalor.KmMall.util.log.KLog;

import java.io.File;
import java.util.Locale;

/**
 * Measures and clears a cache folder.
 */
public class DataCleanUtil {

    private DataCleanUtil() {
    }

    /** The size of the folder as text, e.g. "0.0KB", "12.5MB". */
    public static String getCacheSize(File file) {
        return getFormatSize(getFolderSize(file));
    }

    /** Total bytes of all files under file (0 when it is null or missing). */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes everything under filePath; the folder itself too when deleteThisPath.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath || file.isFile()) {
            if (!file.delete() && file.exists()) {
                KLog.w("DataCleanUtil", "cannot delete " + filePath);
            }
        }
    }

    private static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fMB", mb);
        }
        return String.format(Locale.US, "%.1fGB", mb / 1024);
    }
}
