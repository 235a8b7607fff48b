/*
 * Resolves cache directories for the Context given to the constructor, picking the app's external
 * cache when shared storage is mounted or built in and the internal cache otherwise. It also
 * deletes single files and returns the external storage root path.
 */
package com.sellalor.KmMall.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {
    private Context mContext;

    public FileUtil(Context context) {
        mContext = context;
    }

    /**
     * 此方法来获取在sd中的指定缓存文件目录。
     * @param uniqueName 指定缓存文件名称
     * @return 指定缓存文件
     */
    public File getDiskCacheDir(String uniqueName) {
        String cachePath;
        // The external cache is used when storage is mounted or cannot be removed; only removable,
        // unmounted storage falls back to the internal cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = mContext.getExternalCacheDir().getPath();
        } else {
            cachePath = mContext.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * 此方法来获取在sd中的缓存文件目录。
     * @return 缓存文件目录
     */
    public File getDiskCacheDir() {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = mContext.getExternalCacheDir().getPath();
        } else {
            cachePath = mContext.getCacheDir().getPath();
        }
        // File drops the trailing separator, so this is simply the cache directory itself.
        return new File(cachePath + File.separator);
    }

    /**
     * 删除文件
     * @param file 要删除的文件
     */
    public void deleteFile(File file) {
        // Only existing regular files are deleted; directories and missing paths are ignored, and
        // the result of delete is not checked.
        if (file.exists() && file.isFile()) {
            file.delete();
        }

    }

    /**
     * 获取sd卡根目录
     */
    public static String getSdcardPath() {
        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
        return sdcardPath;
    }

}
