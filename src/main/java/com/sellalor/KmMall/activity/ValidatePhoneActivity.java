/*
 * Hosts the two-step phone validation: the first fragment's callback swaps in the
 * verification-code fragment. The mobile number and validation flag come from the intent extras
 * and are passed on as that fragment's arguments.
 */
package com.sellalor.KmMall.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.fragment.ValidatePhoneFragment;
import com.sellalor.KmMall.fragment.ValidatePhoneVerifyCodeFragment;

/**
 * 验证手机的activity，主要是为了切换验证的两个fragment
 */
public class ValidatePhoneActivity extends BaseActivity implements ValidatePhoneFragment.ValidatePhoneFragmentCallBack,
                                        ValidatePhoneVerifyCodeFragment.ValidatePhoneVerifyCodeFragmentCallback{

    private FragmentManager mFragmentManager;
    private String userMobile;
    private Boolean isMobileValidate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_phone);
        showToolbar(false);
        initView();
        mFragmentManager = getSupportFragmentManager();
        // The first fragment is only added on first creation; after a restore the fragment manager
        // re-adds whatever was showing.
        if (savedInstanceState == null) {
            ValidatePhoneFragment validatePhoneFragment = new ValidatePhoneFragment();
            validatePhoneFragment.setValidatePhoneFragmentCallBack(this);
            mFragmentManager.beginTransaction().
                    replace(R.id.activity_validate_phone_layout, validatePhoneFragment,
                            "VALIDATEPHONE_FRAG").commit();
        }
    }

    private void initView() {
        Bundle b = getIntent().getExtras();
        // Without extras both fields stay null.
        if (b!=null) {
            userMobile = b.getString("userMobile");
            isMobileValidate = b.getBoolean("isMobileValidate");
        }
    }


    @Override
    public void onValidatePhone(String userId, String passWord) {
        // The userId and passWord arguments are not used; the number sent on is the one from the
        // intent.
        ValidatePhoneVerifyCodeFragment fragment = new ValidatePhoneVerifyCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobile", userMobile);
        bundle.putBoolean("isMobileValidate",isMobileValidate);
        fragment.setArguments(bundle);
        mFragmentManager.beginTransaction().replace(R.id.activity_validate_phone_layout, fragment,
                "VALIDATEPHONE_FRAG").addToBackStack("ValidatePhoneFragment").commit();
        // commit runs later on the main thread, so the callback is already set when the new
        // fragment starts.
        fragment.setReceiveMsgVerifyCodeFragmentCallback(this);

    }
}
