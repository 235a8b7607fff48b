/*
 * Shows the about screen and runs an in-app update check. A debounced click on the check-update
 * row asks the server for the newest version, and the reply picks either a no-update dialog or an
 * update dialog. Confirming the update sets up the download library, creates the download folder
 * and fetches an APK, posting a progress notification with id 1. When the download succeeds, the
 * APK goes to the system installer only if its package name and signatures match the installed
 * app; otherwise it is deleted. initDownLoad must set filePath before downloadApk builds savePath
 * from it, and the notification and install intents then read savePath.
 */
package com.sellalor.KmMall.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.model.entity.AppVersionEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.FileUtil;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.ProgressHUD;
import com.beldania.download.core.AsyncDownload;
import com.beldania.download.core.DownloadConfiguration;
import com.beldania.download.core.DownloadListener;
import com.beldania.download.core.DownloadParams;

import java.io.File;
import java.util.Arrays;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AboutUsActivity.class.getName();
    private RelativeLayout mCheckUpdateRl;
    /**
     * Time in ms of the last accepted check-update click; dropped clicks leave it unchanged.
     */
    private long lastClick;
    /**
     * Set while a version request is in flight; each of the three server callbacks clears it so a
     * later click can check again.
     */
    private boolean isCheckingUpdate = false;
    private String mCurrentVersionName;
    private float mCurrentVersionCode;
    private AppVersionEntity appVersionEntity;
    private String savePath;
    private NotificationCompat.Builder mBuilder;
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        showToolbar(true);
        setToolbarTitle(getResources().getString(R.string.about_us));
        mCheckUpdateRl = (RelativeLayout) findViewById(R.id.frag_about_us_check_update_rl);
        mCheckUpdateRl.setOnClickListener(this);
    }

    /**
     * Fits the android:onClick handler signature; the View argument is not read.
     */
    public void showCopyrightInfo(View view) {
        startActivitys(CopyrightInfoActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_about_us_check_update_rl:
                // Debounce example: with lastClick at 5000 ms, a click at 5800 is dropped (800 <=
                // 1000) and one at 6100 passes (1100 > 1000).
                if (System.currentTimeMillis() - lastClick <= 1000) {
                    KLog.d("点那么快干嘛。。");
                    break;
                }
                lastClick = System.currentTimeMillis();
                if (!isCheckingUpdate) {
                    isCheckingUpdate = true;
                    checkUpdate();
                } else {
                    KLog.d("-------正在检测更新----------");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查是否有软件更新
     */
    public void checkUpdate() {
        PackageManager pm = getPackageManager();//得到PackageManager对象
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);//得到PackageInfo对象，封装了一些软件包信息在里边
            // On NameNotFoundException the version fields keep their earlier values, null on a
            // first run, and the request is still sent.
            mCurrentVersionCode = packageInfo.versionCode;//拿到各种信息
            mCurrentVersionName = packageInfo.versionName;//拿到各种信息
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The version name, not the numeric code, is what goes to the server.
        getNewestVersion(mCurrentVersionName);//比较
    }

    /**
     * 比较判断是否需要更新
     */
    private void getNewestVersion(String versionCode) {
        Log.d(TAG, "getNewestVersion() called with: versionCode = [" + versionCode + "]");
        // The reply arrives asynchronously; onFailure and onError both toast and close this
        // screen, while onSuccess passes the entity to handleSuccess.
        NetworkRequest.getInstance(this).checkNewstVersion(versionCode, new RequestCallBack<AppVersionEntity>() {
            @Override
            public void onSuccess(AppVersionEntity result) {
                KLog.d(result);
                isCheckingUpdate = false;
                handleSuccess(result);
            }

            @Override
            public void onFailure(String msg) {
                isCheckingUpdate = false;
                ToastUtil.showToast(getResources().getString(R.string.fail_update_app));
                finish();
            }

            @Override
            public void onError(VolleyError errorInfo) {
                isCheckingUpdate = false;
                ToastUtil.showToast(getResources().getString(R.string.fail_update_app));
                finish();
            }
        });
    }

    private void handleSuccess(AppVersionEntity result) {
        appVersionEntity = result;
        // userType picks the dialog: 0 shows the no-update dialog, while 1, 2 and any other value
        // all show the same confirm-to-download dialog.
        if (appVersionEntity.getReturnObject().getUserType() == 1 || appVersionEntity.getReturnObject().getUserType() == 2) {
            ProgressHUD.showUpdateDialog(this, appVersionEntity.getReturnObject().getUserId(), appVersionEntity.getReturnObject().getRemark(),
                    new ProgressHUD.MessageDialogListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            // initDownLoad must run first because it sets filePath, which
                            // downloadApk uses to build savePath.
                            initDownLoad();
                            downloadApk();//开始下载
                        }
                    }
            ).show();
        } else if (appVersionEntity.getReturnObject().getUserType() == 0) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            ViewGroup rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.dialog_no_update, null);
            builder.setView(rootView);
            final AlertDialog dialog = builder.create();
            // Centers the dialog and keeps outside taps from closing it; the ensure button
            // dismisses it.
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.findViewById(R.id.dialog_update_ensure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            KLog.d("此处是强制更新");
            ProgressHUD.showUpdateDialog(this, appVersionEntity.getReturnObject().getUserId(), appVersionEntity.getReturnObject().getRemark(),
                    new ProgressHUD.MessageDialogListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            initDownLoad();
                            downloadApk();//开始下载
                        }
                    }
            ).show();
        }
    }

    private void initDownLoad() {
        DownloadConfiguration configuration = new DownloadConfiguration.Builder()
                .setFixedThreadPool(5)
                .setSingleThreadExecutor()
                .setCachedThreadPool()
                .setConnectionTimeout(10000)
                .setSocketTimeout(60000)
                .build();
        AsyncDownload.getInstance().init(configuration);

        DownloadConfiguration cfg = new DownloadConfiguration.Builder()
                .setSingleThreadExecutor()
                .build();

        AsyncDownload.getInstance().init(cfg);

        // Download folder under the SD card path; mkdirs also creates any missing parent folders.
        filePath = FileUtil.getSdcardPath() + "/Download";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
            KLog.d("创建保存文件夹");
        }

    }

    private void downloadApk() {
        //下载开始
        savePath = filePath + "/" + getResources().getString(R.string.app_name) + ".apk";
        // The download URL comes from getUserAddr of the version reply, and the file is written to
        // filePath plus the app name and .apk.
        DownloadParams params = new DownloadParams(appVersionEntity.getReturnObject().getUserAddr(), savePath);

        AsyncDownload.getInstance().download(params, new DownloadListener() {
            @Override
            public void onStart() {
                KLog.d();
            }

            @Override
            public void onSuccess() {
                KLog.d();
                ToastUtil.showToast(getResources().getString(R.string.download_apk_success));
                // mBuilder is assigned in onProgressUpdate. This clears its bar and posts it again.
                mBuilder.setProgress(0, 0, false);//去除progressbar
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, mBuilder.build());
                // The path is rebuilt from savePath because the success callback carries no path.
                File mFile = new File(savePath);
                if (mFile.getName().endsWith(".apk")) {
                    // Only an APK whose signatures match the running app is handed to the
                    // installer; a mismatch deletes the file and shows the failure toast.
                    if (hasSameSignature(mFile)) {
                        Intent install = installIntent(mFile);
                        startActivity(install);
                    } else {
                        mFile.delete();
                        ToastUtil.showToast(getResources().getString(R.string.download_apk_fail));
                    }
                }
            }

            @Override
            public void onProgressUpdate(int progress) {
                KLog.d();
                NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // A new builder is made on each progress tick; notifying with the same id 1
                // replaces the earlier notification instead of adding another.
                mBuilder = new NotificationCompat.Builder(AboutUsActivity.this);
                mBuilder.setContentTitle("APK Download")
                        .setContentText("Download in progress")
                        .setSmallIcon(R.mipmap.ic_launcher);
                // The bar's maximum is 100, so progress is shown as a percentage; for example, 45
                // fills 45% of the bar.
                mBuilder.setProgress(100, progress, false);
                // Tapping the notification opens the installer for savePath, even while the
                // download is still running.
                mBuilder.setContentIntent(getDefaultIntent(PendingIntent.FLAG_UPDATE_CURRENT));
                mNotifyManager.notify(1, mBuilder.build());
            }

            @Override
            public void onFailure(String msg) {
                KLog.d();
                ToastUtil.showToast(getResources().getString(R.string.download_apk_fail));
            }

            @Override
            public void onCancel() {
                KLog.d();
            }

            @Override
            public void onFinish() {
                KLog.d();
            }
        });
    }

    public PendingIntent getDefaultIntent(int flags) {
        File mFile = new File(savePath);
        Intent intent =installIntent(mFile);
        // Request code 1 with the FLAG_UPDATE_CURRENT passed in by the caller makes repeated calls
        // reuse one PendingIntent and refresh its Intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, flags);
        return pendingIntent;
    }

    private boolean hasSameSignature(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // Returns false for an unreadable archive, a different package name, or an archive with no
        // signatures, before any comparison is made.
        if (archive == null || !getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals requires the same number of signatures in the same order, with each
            // pair compared by Signature.equals.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @NonNull
    private Intent installIntent(File mFile) {
        Intent install = new Intent();
        // NEW_TASK starts the installer in its own task; the file Uri with the package-archive
        // MIME type routes the intent to the package installer.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
        return install;
    }

    public void touchService(View view) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:4000000000");
        intent.setData(data);
        // resolveActivity returns null when no app handles ACTION_DIAL; skipping startActivity
        // then avoids ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
