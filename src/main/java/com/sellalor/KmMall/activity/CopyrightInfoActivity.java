/*
 * Shows the app's version name and a QR code for the download page, and offers sharing through a
 * broadcast. onCreate registers a ShareBroadcastReceiver for "com.km.app.share_receiver" with
 * prepared share content. The title bar's right button sends that same action, so the receiver
 * this screen registered handles the share. onDestroy unregisters it.
 */
package com.sellalor.KmMall.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.util.QRCodeUtil;
import com.sellalor.KmMall.util.ShareBroadcastReceiver;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;
import com.third.model.ShareContent;

import java.io.File;

/**
 * 版权规定界面
 */
public class CopyrightInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String QRCODE = "qrCode";
    private ImageView mQrCodeIv;
    private TextView mCurrentVersionNameTv;
    private IntentFilter filter;
    private ShareBroadcastReceiver shareBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copyright_info);
        showToolbar(false);
        setToolbarTitle(getResources().getString(R.string.about_us_copyright_info));
        filter = new IntentFilter();
        filter.addAction("com.km.app.share_receiver");
        shareApp(filter);
        mQrCodeIv = (ImageView) findViewById(R.id.act_copyright_info_qr_code_iv);
        mCurrentVersionNameTv = (TextView) findViewById(R.id.act_copyright_info_current_version_name_tv);

        // getPackageInfo declares NameNotFoundException; if it is thrown, the version text keeps
        // its layout default.
        try {
            mCurrentVersionNameTv.setText("For Android " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.title_bar_right_tv).setOnClickListener(this);
        findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
        generateQRCode();
    }

    /**
     * Writes a 200x200 QR image for the download address to the cache file named by QRCODE, then
     * decodes that file into the view. On failure the view is hidden and a toast is shown instead.
     */
    private void generateQRCode() {
        File file = new File(getCacheDir(), QRCODE);
        boolean isCreatedQRCode = QRCodeUtil.createQRImage("http://www.shop.example/interface/downLoadApp.action", 200, 200, null, file.getPath().toString());
        if (isCreatedQRCode) {
            mQrCodeIv.setImageBitmap(BitmapFactory.decodeFile(file.getPath().toString()));
        } else {
            mQrCodeIv.setVisibility(View.GONE);
            ToastUtil.showToast(getString(R.string.generate_qr_code_fail));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_iv:
                finish();
                break;
            case R.id.title_bar_right_tv:
                KLog.d("点击分享");
                Intent shareIntent = new Intent();
                shareIntent.setAction("com.km.app.share_receiver");
                sendBroadcast(shareIntent);
                break;
        }
    }

    private void shareApp(IntentFilter filter) {
        // The share content bundles the app name, share text, download address and the logo
        // bitmap. It is handed to the receiver, which is registered with the filter built in
        // onCreate.
        ShareContent sharePic = new ShareContent();
        sharePic.setTitle(getString(R.string.app_name));
        sharePic.setContent(getString(R.string.app_share_version));
        sharePic.setURL("http://www.shop.example/interface/downLoadApp.action");

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.km_logo);
        sharePic.setShareImageBitmap(bitmap);
        shareBroadcastReceiver = new ShareBroadcastReceiver(sharePic, this);
        this.registerReceiver(shareBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked for null because unregisterReceiver throws IllegalArgumentException for a
        // receiver that was never registered.
        if (shareBroadcastReceiver != null) {
            unregisterReceiver(shareBroadcastReceiver);
        }
    }
}
