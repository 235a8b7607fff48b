package com.sellalor.KmMall.util.phototaker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Gets a picture from the camera or the gallery. The request is started from the activity; its
 * result must be passed to {@link #onActivityResult}, which hands the picture's Uri to the
 * listener (or reports a cancel).
 * <p>
 * The camera is asked for its in-memory picture (no output Uri is shared with it, so no file
 * provider is needed); that bitmap is saved as a JPEG in the params' folder (the app's cache when
 * the folder cannot be written) and its file Uri reported.
 */
public class PhotoUtils {

    private static final int REQUEST_TAKE_PHOTO = 0x3101;
    private static final int REQUEST_SELECT_PHOTO = 0x3102;
    private static final String TAG = "PhotoUtils";

    private final Activity mActivity;
    private PhotoParams mParams;
    private OnPhotoResultListener mListener;

    public PhotoUtils(Activity activity) {
        mActivity = activity;
    }

    public void setOnPhotoResultListener(OnPhotoResultListener listener) {
        mListener = listener;
    }

    /** Opens the camera. */
    public void takePicture(PhotoParams params) {
        mParams = params;
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
    }

    /** Opens the gallery. */
    public void selectPicture(PhotoParams params) {
        mParams = params;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_SELECT_PHOTO);
    }

    /** Handles the result of a request this class started; other request codes are ignored. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_SELECT_PHOTO) {
            return;
        }
        Uri uri = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            uri = data.getData();
            if (uri == null && requestCode == REQUEST_TAKE_PHOTO) {
                uri = saveCameraBitmap(data.getExtras());
            }
        }
        if (uri != null) {
            mListener.onPhotoResult(uri);
        } else {
            mListener.onPhotoCancel();
        }
    }

    private void start(Intent intent, int requestCode) {
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            KLog.w(TAG, "no activity for " + intent);
            ToastUtil.showToast(requestCode == REQUEST_TAKE_PHOTO ? "没有可用的相机" : "没有可用的相册");
        }
    }

    /** Saves the camera's "data" bitmap; null when there is none or it cannot be written. */
    private Uri saveCameraBitmap(Bundle extras) {
        Object data = extras == null ? null : extras.get("data");
        if (!(data instanceof Bitmap)) {
            return null;
        }
        File file = writeJpeg((Bitmap) data, mParams == null ? null : mParams.newPhotoFile());
        if (file == null) {
            File cacheDir = mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir();
            file = writeJpeg((Bitmap) data, new PhotoParams(cacheDir).newPhotoFile());
        }
        return file == null ? null : Uri.fromFile(file);
    }

    private static File writeJpeg(Bitmap bitmap, File file) {
        if (file == null) {
            return null;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? file : null;
            } finally {
                out.close();
            }
        } catch (IOException e) {
            KLog.w(TAG, "cannot write " + file + ": " + e.getMessage());
            return null;
        }
    }

    public interface OnPhotoResultListener {
        void onPhotoResult(Uri uri);

        void onPhotoCancel();
    }
}
