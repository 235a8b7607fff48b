/*
 * Hosts the main screen's four tabs and, each time the activity starts, asks the server whether a
 * newer build is required. A radio group drives fragment switching: processExtraData picks the
 * first tab from the intent's extra_tab_id, checking that button fires onCheckedChanged, and
 * showFragment hides the previous fragment and then adds or shows the chosen one, reusing
 * fragments found by tag. When the version reply has user type 3, a dialog offers the update.
 * Confirming it prepares the downloader, saves the package under the Download folder with progress
 * shown in a notification, and opens the installer only if the package name and signatures match
 * the running app.
 */
package com.sellalor.KmMall.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.fragment.TabClassificationFragment;
import com.sellalor.KmMall.fragment.TabHomePagFragment;
import com.sellalor.KmMall.fragment.TabMyFragment;
import com.sellalor.KmMall.fragment.TabShoppingCartFragment;
import com.sellalor.KmMall.model.entity.AppVersionEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.DialogUtil;
import com.sellalor.KmMall.util.FileUtil;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.MyRadioButton;
import com.beldania.download.core.AsyncDownload;
import com.beldania.download.core.DownloadConfiguration;
import com.beldania.download.core.DownloadListener;
import com.beldania.download.core.DownloadParams;

import java.io.File;
import java.util.Arrays;

public class HomeTabActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Tags under which showFragment adds each tab fragment, so later switches find and show the
     * existing instance instead of adding another.
     */
    private static final String TAB_HOME = "tab_home";
    private static final String TAB_CLASSIFICATION = "tab_classification";
    private static final String TAB_SHOPPING = "tab_shopping";
    private static final String TAB_MINE = "tab_mine";

    private FragmentManager mFragmentManager;
    /**
     * The tab fragment shown last, hidden at the start of the next switch so only the chosen tab
     * is visible.
     */
    private Fragment mLastFragment;

    /**
     * Time in milliseconds of the last Back press that showed the exit hint; it starts at 0, so
     * the first press always shows the hint.
     */
    private long exitTime;


    /**
     * Replaced on every progress update; onSuccess reuses the latest builder to clear the bar of
     * notification 1.
     */
    private NotificationCompat.Builder mBuilder;// 声明mBuilder
    /**
     * Download directory set by initDownLoad; savePath is the package file inside it, set by
     * downloadApk and read again by onSuccess and getDefaultIntent.
     */
    private String filePath;
    private String savePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        showToolbar(false);
        // Must follow setContentView, because it looks up the tab bar and the tab buttons in that
        // layout.
        processExtraData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called from onStart rather than onCreate, so the check repeats whenever the activity
        // becomes visible again, for example after returning from another screen.
        checkVersion();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KLog.d();
        // setIntent replaces the stored intent so processExtraData reads the new extra_tab_id
        // instead of the one from the first launch.
        setIntent(intent);
        processExtraData();
    }

    /**
     * Sends the installed versionName to the server. The callback passes a successful reply to
     * handleSuccess, and it only shows a toast on a failure message or a network error.
     */
    private void checkVersion() {
        String mCurrentVersionCode = null;
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            mCurrentVersionCode = packageInfo.versionName;
            String versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        NetworkRequest.getInstance(this).checkNewstVersion(mCurrentVersionCode, (RequestCallBack<AppVersionEntity>) new RequestCallBack<AppVersionEntity>() {

            @Override
            public void analysisEntity(String json, Class clazz) {
                super.analysisEntity(json, clazz);
            }

            @Override
            public void analysisToken(String string) {
                super.analysisToken(string);
            }

            @Override
            public void onSuccess(AppVersionEntity result) {
                handleSuccess(result);

            }

            @Override
            public void onFailure(String msg) {

                ToastUtil.showToast("版本检测失败");
            }

            @Override
            public void onError(VolleyError errorInfo) {

                ToastUtil.showToast("无法获取数据");
            }
        }
        );
    }

    private void handleSuccess(final AppVersionEntity result) {
        // Only a reply with user type 3 prompts for the update; any other value does nothing. The
        // message is HTML: a bold notice, the version taken from getUserId, then each
        // CRLF-separated line of the remark on its own line, so "a\r\nb" adds two lines.
        if (result.getReturnObject().getUserType() == 3) {
            String remak = result.getReturnObject().getRemark();
            String texts = "<b>亲，您目前的版本不足以支持最新的功能,安装包已为您准备了，更新后方可正常使用</b>" +
                    "<br/>版本号:" + result.getReturnObject().getUserId() + "<br/>新版本功能包括：";
            String[] remaks = remak.split("\\r\\n");
            for (String s : remaks) {
                texts += "<br/>" + s;
            }

            Spanned spanned = Html.fromHtml(texts);

            DialogUtil.showConfirmDialog(this, spanned, new DialogUtil.MessageDialogListener() {

                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                    // Declining the update closes this screen.
                    finish();
                }

                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    // initDownLoad has to run before downloadApk: it sets filePath, which
                    // downloadApk uses to build savePath.
                    initDownLoad();
                    downloadApk(result);
                }
            }, false).show();
        }

    }

    /**
     * Configures the shared AsyncDownload instance, with a 10 s connection timeout and a 60 s
     * socket timeout in the first configuration. It then makes sure the Download folder on the SD
     * card path exists.
     */
    private void initDownLoad() {

        DownloadConfiguration configuration = new DownloadConfiguration.Builder()
                .setFixedThreadPool(5)
                .setSingleThreadExecutor()
                .setCachedThreadPool()
                .setConnectionTimeout(10000)
                .setSocketTimeout(60000)
                .build();
        AsyncDownload.getInstance().init(configuration);
        AsyncDownload.getInstance().init(new DownloadConfiguration.Builder()
                .setSingleThreadExecutor()
                .build());
        filePath = FileUtil.getSdcardPath() + "/Download";
        File file = new File(filePath);
        if (!file.exists()) {
            // mkdirs creates the folder together with any missing parent folders.
            file.mkdirs();//创建文件夹dir
            KLog.d("创建保存文件夹");
        }

    }

    /**
     * Downloads from the URL held in getUserAddr to a fixed file name inside filePath. Each
     * progress update posts notification 1 with the current value. On success the bar is cleared
     * and the file goes to the signature check and the installer.
     */
    private void downloadApk(AppVersionEntity result) {

        savePath = filePath + "/悦享商城.apk";

        DownloadParams params = new DownloadParams(result.getReturnObject().getUserAddr(), savePath);
        AsyncDownload.getInstance().download(params, new DownloadListener() {

            @Override
            public void onStart() {
                KLog.d();
            }

            @Override
            public void onSuccess() {
                KLog.d();
//                    创建完成，可以进行下一步

                ToastUtil.showToast("安装包下载成功");
                // setProgress(0, 0, false) removes the bar. Because the id is still 1, this
                // replaces the in-progress notification instead of adding a second one.
                mBuilder.setProgress(0, 0, false);
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, mBuilder.build());

                File mFile = new File(savePath);
                String name = mFile.getName();
                // The installer opens only for an .apk file whose package name and signing
                // certificates match this app; otherwise a toast reports the failed check.
                if (name.endsWith(".apk")) {//判断下载的是否是apk文件
                    if (hasSameSignature(mFile)) {
                        Intent install = installIntent(mFile);
                        startActivity(install);
                    } else {
                        ToastUtil.showToast("安装包校验失败");
                    }
                }

            }


            @Override
            public void onProgressUpdate(int progress) {
                KLog.d();

                NotificationManager mNotifyManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                // Each update builds a fresh notification. Its content intent opens the installer
                // for savePath when the user taps the notification.
                mBuilder = new NotificationCompat.Builder(HomeTabActivity.this);
                mBuilder.setContentTitle("APK Download")
                        .setContentText("Download in progress")
                        .setSmallIcon(R.mipmap.ic_launcher);

                // The maximum is 100, so progress is treated as a percentage; for example, 42
                // fills the bar to 42%.
                mBuilder.setProgress(100, progress, false);
                // FLAG_UPDATE_CURRENT lets each update's PendingIntent, with request code 1,
                // replace the extras of the existing one.
                mBuilder.setContentIntent(getDefaultIntent(PendingIntent.FLAG_UPDATE_CURRENT));
                mNotifyManager.notify(1, mBuilder.build());


            }

            @Override
            public void onFailure(String msg) {
                KLog.d();
                ToastUtil.showToast("下载失败");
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

    /**
     * Returns false if the archive can't be parsed, has no signatures, or this app's own package
     * info can't be read. Otherwise it returns true only when the archive declares this app's
     * package name and its signature array equals the installed one element by element.
     */
    private boolean hasSameSignature(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @NonNull
    private Intent installIntent(File mFile) {
        Intent install = new Intent();
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");

        return install;
    }


    /**
     * Both branches read extra_tab_id and fall back to the home tab's button id. The value has to
     * be the id of one of this layout's MyRadioButtons, because the findViewById result is cast
     * and checked directly.
     */
    private void processExtraData() {
        int tabId;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tabId = bundle.getInt("extra_tab_id", R.id.tab_home);
            KLog.d("tabId=" + tabId);
        } else {
            tabId = getIntent().getIntExtra("extra_tab_id", R.id.tab_home);
            KLog.d("tabId=" + tabId);
        }
        mFragmentManager = getSupportFragmentManager();
        RadioGroup tabBar = (RadioGroup) findViewById(R.id.tab_bar_radio_group);
        // The listener is attached before the button is checked, so setChecked fires
        // onCheckedChanged and the first fragment gets shown.
        tabBar.setOnCheckedChangeListener(this);
        MyRadioButton tabButton = (MyRadioButton) findViewById(tabId);
        tabButton.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        showFragment(checkedId);
    }

    /**
     * Builds one transaction: it hides the previous tab, then adds the chosen fragment under its
     * tag the first time or shows the existing one. An id that matches no case leaves fragment
     * null, so mLastFragment becomes null.
     */
    private void showFragment(int radioId) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment fragment = null;
        if (mLastFragment != null) {
            transaction.hide(mLastFragment);
        }
        switch (radioId) {
            case R.id.tab_home: {
                fragment = mFragmentManager.findFragmentByTag(TAB_HOME);
                if (fragment == null) {
                    fragment = new TabHomePagFragment();
                    transaction.add(R.id.layout_fragment, fragment, TAB_HOME);
                } else {
                    transaction.show(fragment);
                }
                break;
            }
            case R.id.tab_classification: {
                fragment = mFragmentManager.findFragmentByTag(TAB_CLASSIFICATION);
                if (fragment == null) {
                    fragment = new TabClassificationFragment();
                    transaction.add(R.id.layout_fragment, fragment, TAB_CLASSIFICATION);
                } else {
                    transaction.show(fragment);
                }
                break;
            }
            case R.id.tab_shopping_car: {
                fragment = mFragmentManager.findFragmentByTag(TAB_SHOPPING);
                if (fragment == null) {
                    fragment = new TabShoppingCartFragment();
                    transaction.add(R.id.layout_fragment, fragment, TAB_SHOPPING);
                } else {
                    transaction.show(fragment);
                }
                break;
            }
            case R.id.tab_my: {
                fragment = mFragmentManager.findFragmentByTag(TAB_MINE);
                if (fragment == null) {
                    fragment = new TabMyFragment();
                    transaction.add(R.id.layout_fragment, fragment, TAB_MINE);
                } else {
                    transaction.show(fragment);
                }
                break;
            }
        }
        mLastFragment = fragment;
        transaction.commit();
    }


    /**
     * Wraps the installer intent for savePath in a PendingIntent with request code 1; the caller
     * chooses the flags.
     */
    public PendingIntent getDefaultIntent(int flags) {
        Intent intent = installIntent(new File(savePath));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, flags);
        return pendingIntent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A Back press more than 2000 ms after the last hint shows the hint again and records the
        // time; a press within 2000 ms exits. For example, presses at 5000 and 6500 are 1500 ms
        // apart, so the app exits. The event is consumed in both cases.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
