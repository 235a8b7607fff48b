/*
 * Settings screen that shows the size of the app's external cache, clears that cache on tap, and
 * logs the user out. The logout button is shown in onResume only when AccountManager reports a
 * non-empty user id. Logout chains two requests: the server logout, then, only if it succeeds,
 * removal of the stored token and local account followed by a request for a new token. Whatever
 * the outcome of the token request, the user is sent back to the home tabs.
 */
package com.sellalor.KmMall.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.DataCleanUtil;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;

import org.simple.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SettingActivity.class.getName();

    private Button mLogoutBtn;
    private RelativeLayout mClearCacheRl;
    private TextView mCacheTv;
    private String cacheSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        showToolbar(true);
        setToolbarTitle(getResources().getString(R.string.action_setting));
        mLogoutBtn = (Button) findViewById(R.id.act_setting_logout);
        mClearCacheRl = (RelativeLayout) findViewById(R.id.act_setting_clear_cache_rl);
        mCacheTv = (TextView) findViewById(R.id.act_setting_clear_cache_tv);
        // Exceptions while measuring are only printed, and the label is then set from cacheSize as
        // it stands.
        try {
            cacheSize = DataCleanUtil.getCacheSize(this.getApplicationContext().getExternalCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCacheTv.setText(cacheSize);
        mLogoutBtn.setOnClickListener(this);
        mClearCacheRl.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String userId = AccountManager.getInstance().getUserId();
        if (null != userId && !TextUtils.isEmpty(userId)) {
            mLogoutBtn.setVisibility(View.VISIBLE);
        } else {
            mLogoutBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_setting_clear_cache_rl:
                try {
                    long folderSize = DataCleanUtil.getFolderSize(this.getApplicationContext().getExternalCacheDir());
                    // A size of zero or less only shows a toast. Otherwise the cache folder's
                    // contents are deleted and the label is set to 0.0KB without measuring again.
                    if (folderSize <= 0) {
                        ToastUtil.showToast(getResources().getString(R.string.no_cache_now));
                    }else{
                        DataCleanUtil.deleteFolderFile(this.getApplicationContext().getExternalCacheDir().getPath(), false);
                        mCacheTv.setText("0.0KB");
                        ToastUtil.showToast(getResources().getString(R.string.finish_clear_cache));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.act_setting_logout:
                logout();
                break;
        }
    }

    private void logout() {
        // The button stays disabled while logout is in progress and is re-enabled on every
        // outcome, which blocks repeated taps.
        mLogoutBtn.setEnabled(false);
        NetworkRequest.getInstance(this).logout(new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                KLog.d();
                // The local token and account are cleared only after the server confirms logout; a
                // server failure or error leaves them in place and shows a toast.
                SpCache.remove("token");
                AccountManager.getInstance().logout();
                KLog.d(SpCache.getToken() + "----------------" + AccountManager.getInstance().getUserId());
                // A new token is then requested. Success, failure and error all return to the home
                // screen, so navigation does not depend on this request.
                NetworkRequest.getInstance(SettingActivity.this).getToken(new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        KLog.d(result);
                        mLogoutBtn.setEnabled(true);
                        backToMain();
                    }

                    @Override
                    public void onFailure(String msg) {
                        mLogoutBtn.setEnabled(true);
                        KLog.d(msg);
                        backToMain();
                    }

                    @Override
                    public void onError(VolleyError errorInfo) {
                        mLogoutBtn.setEnabled(true);
                        KLog.d(errorInfo.toString());
                        backToMain();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.showToast(getResources().getString(R.string.logout_fail));
                mLogoutBtn.setEnabled(true);
                KLog.d(TAG, msg);
            }

            @Override
            public void onError(VolleyError errorInfo) {
                ToastUtil.showToast(getResources().getString(R.string.logout_fail));
                mLogoutBtn.setEnabled(true);
                KLog.d(TAG, errorInfo);
            }
        });
    }

    //退出登录后，返回到首页
    private void backToMain() {
        // Posts false under the ACCOUNT_LOGIN_STATE_CHANGE tag for its subscribers, then opens
        // HomeTabActivity with tab_my as extra_tab_id.
        EventBus.getDefault().post(false, "ACCOUNT_LOGIN_STATE_CHANGE");
        Bundle bundle = new Bundle();
        bundle.putInt("extra_tab_id", R.id.tab_my);
        startActivitys(HomeTabActivity.class, bundle);
    }
}
