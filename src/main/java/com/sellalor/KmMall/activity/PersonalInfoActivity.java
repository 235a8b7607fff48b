/*
 * Shows a member's profile screen. It picks a layout from the launching intent's "loginMark"
 * extra, then fetches the user's info over the network. The "loginType" inside the response's
 * "returnObject" decides which of two fragments to attach, and that fragment gets the raw response
 * text as its "resultEntity" argument. A progress dialog covers the request and is dismissed on
 * success, failure and error alike. Activity results are passed down to the child fragments of the
 * attached fragments.
 */
package com.sellalor.KmMall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.fragment.KmVipFragment;
import com.sellalor.KmMall.fragment.ShidaiVipFragment;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.ProgressHUD;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity
{
    private LinearLayout mKmVipLl;
    private FragmentManager fm;
    private static final String TAG = PersonalInfoActivity.class.getName();
    private static String SELLALOR_VIP="01";
    private static String SHIDAI_VIP="02";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An absent extra yields "", which falls through to the km layout; only the exact value
        // "02" selects the other layout.
        String loginType=getIntent().getExtras().getString("loginMark","");
        if (loginType.equals("02")){
            setContentView(R.layout.fragment_shidai_vip);
        }else {
            setContentView(R.layout.fragment_km_vip);
        }

        showToolbar(false);
        // This view stays visible until a successful response has been parsed and a fragment
        // attached.
        mKmVipLl = (LinearLayout) findViewById(R.id.fragment_km_vip_ll);//加载的布局

        // Kept in a field so processData can swap fragments once the asynchronous response
        // arrives.
        fm = getSupportFragmentManager();
        //加载数据
        getVipInfo(AccountManager.getInstance().getUserId());

        findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }
    /***
     * 获取会员信息
     */
    private void getVipInfo(String userId) {
        // The dialog can't be cancelled, so the user waits for one of the three callbacks, each of
        // which dismisses it.
        final ProgressHUD dialog = ProgressHUD.show(PersonalInfoActivity.this, "", false, false);
        NetworkRequest.getInstance(this).getUserInfo(userId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                KLog.d(result);
                try {
                    // The returnObject value is read as text and parsed a second time to reach
                    // loginType. If either key is missing, the JSONException skips both attaching
                    // a fragment and hiding the layout.
                    String enity= new JSONObject(result).getString("returnObject");
                    String loginType=new JSONObject(enity).getString("loginType");
                    // The whole response, not just returnObject, is handed on for the fragment to
                    // parse itself.
                    processData(loginType,result);
                    mKmVipLl.setVisibility(View.GONE);//加载框隐藏
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                dialog.dismiss();
                KLog.d(msg);
                try {
                    // Failure bodies must be JSON with a "message" field; otherwise only the stack
                    // trace is printed and no toast appears.
                    JSONObject jsonObject = new JSONObject(msg);
                    String message = jsonObject.getString("message");
                    ToastUtil.showToast(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError errorInfo) {
                dialog.dismiss();
                KLog.d(errorInfo);
                ToastUtil.showToast(getResources().getString(R.string.network_error));
            }
        });
    }
    /***
     * 判断会员类型两种
     */
    private void processData(String loginType, String result) {
        // Each type targets its own container id, which has to exist in the layout chosen in
        // onCreate. A loginType other than "01" or "02" attaches nothing.
        if (loginType.equals(SELLALOR_VIP)){
            KLog.d("康美会员");
            KmVipFragment kmVipFragment=new KmVipFragment();
            final Bundle bundle = new Bundle();
            bundle.putString("resultEntity",result);
            kmVipFragment.setArguments(bundle);
            // Allowing state loss keeps the commit from throwing if the response arrives after the
            // activity has saved its state.
            fm.beginTransaction().replace(R.id.fragment_km_vip_id,kmVipFragment).commitAllowingStateLoss();
        }else if(loginType.equals(SHIDAI_VIP)){
            KLog.d("时代会员 ");
            ShidaiVipFragment shiDaiVipFragment=new ShidaiVipFragment();
            final Bundle bundle = new Bundle();
            bundle.putString("resultEntity",result);
            shiDaiVipFragment.setArguments(bundle);
            fm.beginTransaction().replace(R.id.fragment_shidai_vip_id,shiDaiVipFragment).commitAllowingStateLoss();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult() called with: " + "requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Only the children of each top-level fragment receive the result here; null entries at
        // either level are skipped.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            KLog.d(TAG, "fragment " + fragment);
            List<Fragment> fragments1 = fragment == null ? null : fragment.getChildFragmentManager().getFragments();
            if (fragments1 != null) {
                for (Fragment fragment1 : fragments1) {
                    KLog.d(TAG, "fragment1----" + fragment1);
                    if (fragment1 != null) {
                        fragment1.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }
}
