/*
 * Runs one scan at a time: scan grabs a picture, shows it and decodes it on a worker thread, and
 * the text comes back to the main thread in onDecoded, which acts on it according to how the
 * screen was started. The rescan button repeats the cycle, and the mScanning flag keeps a second
 * decode from starting while one runs.
 */
package com.sellalor.KmMall.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.camera.stub.CameraStandIn;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;

import java.util.Collections;

/**
 * The scan screen: takes a picture from the camera and decodes the QR code (or other barcode) in
 * it with zxing. Started for a result (coupon activation) it returns the text in the
 * "couponCode" extra with RESULT_OK; started from Home it opens a web address in
 * WebViewActivity and shows any other text.
 */
public class SweepCodeActivity extends BaseActivity {
    private static final String TAG = SweepCodeActivity.class.getSimpleName();
    private static final String EXTRA_COUPON_CODE = "couponCode";

    private ImageView mPictureIv;
    private TextView mStatusTv;
    /**
     * Read and written only on the main thread, in scan and in the posted result, so no locking is
     * needed.
     */
    private boolean mScanning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showToolbar(true);
        setToolbarTitle(getString(R.string.screens_sweep_code_title));
        setContentView(R.layout.activity_sweep_code);
        mPictureIv = (ImageView) findViewById(R.id.act_sweep_code_picture_iv);
        mStatusTv = (TextView) findViewById(R.id.act_sweep_code_status_tv);
        findViewById(R.id.act_sweep_code_rescan_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
        scan();
    }

    /** Takes a picture and decodes it off the main thread; the result comes back in onDecoded. */
    private void scan() {
        if (mScanning) {
            return;
        }
        final Bitmap picture = CameraStandIn.takePicture();
        // Without a picture the flag stays false, so rescan can try again.
        if (picture == null) {
            mPictureIv.setImageDrawable(null);
            mStatusTv.setText(R.string.screens_sweep_code_no_camera);
            return;
        }
        mScanning = true;
        mPictureIv.setImageBitmap(picture);
        mStatusTv.setText(R.string.screens_sweep_code_scanning);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = decode(picture);
                // Views may only be touched on the main thread, so the result is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mScanning = false;
                        onDecoded(text);
                    }
                });
            }
        }, "SweepCode").start();
    }

    private void onDecoded(String text) {
        // The user may have left while decoding ran; the result is dropped then.
        if (isFinishing()) {
            return;
        }
        if (text == null || text.length() == 0) {
            mStatusTv.setText(R.string.screens_sweep_code_not_found);
            return;
        }
        KLog.d(TAG, text);
        // getCallingActivity is non-null only when this screen was started with
        // startActivityForResult, so the text goes back to the caller instead of being opened.
        if (getCallingActivity() != null) {
            Intent data = new Intent();
            data.putExtra(EXTRA_COUPON_CODE, text);
            setResult(RESULT_OK, data);
            finish();
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("path", text);
            startActivity(intent);
            finish();
        } else {
            mStatusTv.setText(text);
            ToastUtil.showToast(text);
        }
    }

    /** The text of the code in the picture, or null when none is found. */
    private static String decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        // Copies the pixels as ARGB ints with a row stride equal to the width, which
        // RGBLuminanceSource turns into grey levels.
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        try {
            // TRY_HARDER makes zxing spend more time looking for a code in a still picture.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            KLog.d(TAG, "no code found");
            return null;
        }
    }
}
