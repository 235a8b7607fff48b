/*
 * Wraps Glide for two uses: showImageView fills an ImageView asynchronously with full disk caching
 * and skips activities that are going away, while download blocks until Glide has the original
 * image, then copies Glide's cached file to a chosen path. Failures are logged and swallowed
 * rather than thrown.
 */
package com.sellalor.KmMall.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.sellalor.KmMall.app.KmMallApplication;
import com.sellalor.KmMall.util.log.KLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image loading over Glide.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    private ImageLoader() {
    }

    /** Loads url into imageView; nothing happens for a finished activity. */
    public static void showImageView(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so older devices rely on isFinishing alone;
            // Glide rejects loads for a destroyed activity.
            if (activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
                return;
            }
        }
        try {
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        } catch (IllegalArgumentException e) {
            KLog.w(TAG, "showImageView " + url + ": " + e.getMessage());
        }
    }

    /**
     * Downloads the original image at url (through Glide's cache) into file. Blocks: call it off
     * the main thread. Returns whether file now holds the image.
     */
    public static boolean download(String url, File file) {
        if (url == null || file == null) {
            return false;
        }
        try {
            // The application context ties the download to no screen; get() blocks until the file
            // is in Glide's cache.
            File cached = Glide.with(KmMallApplication.getInstance()).load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            File parent = file.getParentFile();
            // Creates missing parent folders; if mkdirs fails, the method returns false before
            // anything is copied.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return false;
            }
            copy(cached, file);
            return true;
        } catch (Exception e) {
            KLog.e(TAG, "download " + url + " failed: " + e);
            return false;
        }
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // The nested finally blocks close the output before the input, and the input is
                // closed even when the copy or the output's close throws.
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
