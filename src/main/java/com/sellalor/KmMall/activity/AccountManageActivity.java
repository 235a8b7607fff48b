/*
 * Shows the account screen. Each onResume builds a new PersonalInfoModel and fetches account info;
 * the reply fills the mobile, the validation flag, the pay-password fields and the tip, caches
 * some of them in SpCache, and refreshes the phone and pay-password rows. Taps go to the address,
 * login-password, phone-validation or pay-password flows. The pay-password row first checks the
 * validation flag and whether a pay password exists. Phone validation comes back through
 * onActivityResult, which updates the masked number locally until the next resume fetch replaces
 * it.
 */
package com.sellalor.KmMall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.fragment.ResetPasswordFragment;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.model.PersonalInfoModel;
import com.sellalor.KmMall.model.entity.MyAccountInfoEntity;
import com.sellalor.KmMall.model.interfaces.ResultCallBack;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.view.ProgressHUD;

/**
 * 账户管理页面
 */
public class AccountManageActivity extends BaseActivity implements View.OnClickListener, ResetPasswordFragment.ResetPasswordFragmentCallBack {
    private String userMobile;
    /**
     * Boxed Boolean starting at false; initShow and handlePayPwd unbox it, so it must not be set
     * to null.
     */
    private Boolean isMobileValidate = false;
    private TextView mAccountManagePhoneTv;
    private TextView mAccountManagePhonePwdTv;
    private PersonalInfoModel mPersonalInfoModel;
    /**
     * True only when a pay password exists and the mobile is validated, as computed in initShow.
     */
    private boolean isPayPwdOpen = false;
    private String amountPayRange;
    private String amountPaymentpwd;
    private String tipRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);
        showToolbar(true);
        setToolbarTitle(getResources().getString(R.string.account_manage));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initPersonalInfoModel();
        // Runs on every resume, including the return from the validation screen, so server values
        // replace local edits once the reply arrives.
        mPersonalInfoModel.getAccountInfo();
    }


    private void initView() {
        mAccountManagePhoneTv = (TextView) findViewById(R.id.act_account_manage_phone_arrow_iv);
        mAccountManagePhonePwdTv = (TextView) findViewById(R.id.act_account_manage_pay_pwd_change_tv);
        findViewById(R.id.act_account_manage_login_password_rl).setOnClickListener(this);
        findViewById(R.id.layout_validate_phone_rl).setOnClickListener(this);
        findViewById(R.id.act_account_manage_pay_password_rl).setOnClickListener(this);
        findViewById(R.id.act_account_manage_address_rl).setOnClickListener(this);
    }

    private void initPersonalInfoModel() {
        // A new model and callback are created on every resume rather than reused.
        mPersonalInfoModel = new PersonalInfoModel(this);
        mPersonalInfoModel.setPersonalInfoCallBack(new ResultCallBack<MyAccountInfoEntity>() {
            @Override
            public void onFail(String msg) {
                ToastUtil.showToast("获取账号信息失败");
            }

            @Override
            public void onSuccess(MyAccountInfoEntity myAccountInfoEntity) {
                userMobile = myAccountInfoEntity.getReturnObject().getUserMobile();
                isMobileValidate = myAccountInfoEntity.getReturnObject().isIsMobileValidate();
                amountPayRange = myAccountInfoEntity.getReturnObject().getAmountPayRange();
                amountPaymentpwd = myAccountInfoEntity.getReturnObject().getAmountPaymentpwd();
                tipRemark = myAccountInfoEntity.getReturnObject().getEnablePayPWDTip();
                // Caches first, then renders; both read the fields just assigned.
                saveData();
                initShow();
            }
        });
    }

    private void saveData() {
        SpCache.putBoolean("isMobileValidate", isMobileValidate);
        // A null or empty mobile is stored as an empty string, so the key is overwritten instead
        // of keeping an earlier number.
        if (userMobile != null && !TextUtils.isEmpty(userMobile)) {
            SpCache.putString("userMobile", userMobile);
        } else {
            SpCache.putString("userMobile", "");
        }
        if (!TextUtils.isEmpty(tipRemark)) {
            SpCache.putString("enablePayPWDTip", tipRemark);
        } else {
            SpCache.putString("enablePayPWDTip", "");
        }
    }

    private void initShow() {
        if (isMobileValidate) {
            if (userMobile != null) {
                // Masks the middle digits, so "13812345678" becomes "138****5678"; the number
                // needs at least 11 characters or substring throws.
                String preFix = userMobile.substring(0, 3);
                String postFix = userMobile.substring(7, 11);
                mAccountManagePhoneTv.setText(preFix + "****" + postFix);
            } else {
                mAccountManagePhoneTv.setText(getResources().getString(R.string.desc_has_not_verify));
            }
        } else {
            mAccountManagePhoneTv.setText(getResources().getString(R.string.desc_has_not_verify));
        }
        // The pay-password row says change only when amountPaymentpwd is non-empty and the mobile
        // is validated; otherwise it says open.
        if (amountPaymentpwd != null && !amountPaymentpwd.equals("") && isMobileValidate) {
            mAccountManagePhonePwdTv.setText(getResources().getString(R.string.desc_change));
            isPayPwdOpen = true;
        } else {
            mAccountManagePhonePwdTv.setText(getResources().getString(R.string.account_manage_open));
            isPayPwdOpen = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //我的地址
            case R.id.act_account_manage_address_rl:
                Intent validatePhoneIntent = new Intent(this, DeliveryAddressActivity.class);
                startActivity(validatePhoneIntent);
                break;
            //修改登录密码
            case R.id.act_account_manage_login_password_rl:
                Intent modifyPwdIntent = new Intent(this, ChangePasswordActivity.class);
                startActivity(modifyPwdIntent);
                break;
            //验证手机
            case R.id.layout_validate_phone_rl:
                validatePhone();
                break;

            //验证支付密码
            case R.id.act_account_manage_pay_password_rl:
                handlePayPwd();
                break;
            default:
                break;
        }
    }

    private void handlePayPwd() {
        // Open and validated goes to the change page. Open but unvalidated, or neither open nor
        // validated, asks the user to validate first. Validated without a password goes to the set
        // page or to the go-shopping dialog, depending on the tip mark.
        if (isPayPwdOpen && isMobileValidate) {
            //修改支付密码
            openOrChangePaypwd();
        } else if (isPayPwdOpen && !isMobileValidate) {
            showValidatePhoneDialog();
        } else if (isMobileValidate) {
            //如果未设置过并且手机已验证，跳到设置页
            if(TextUtils.isEmpty(AccountManager.getInstance().getEnableSetPayPwdTipMark())){
                // Reached when AccountManager's tip mark is null or empty, which allows setting a
                // pay password.
                openOrChangePaypwd();
            }else{
                //如果返回的是提示则弹出提示
                showGoShoppingDialog();
            }
        } else {
            showValidatePhoneDialog();
        }
    }

    private void showGoShoppingDialog() {
        ProgressHUD.showMessageDialog(this, getResources().getString(R.string.hint_you_can_not_open_pay_pwd_unless_go_to_shopping), getResources().getString(R.string.desc_go_to_shopping), getResources().getString(R.string.desc_i_know), new ProgressHUD.MessageDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // Confirm opens the home tab and finishes this screen, so back does not return
                // here.
                Intent intent = new Intent(AccountManageActivity.this, HomeTabActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void showValidatePhoneDialog() {
        ProgressHUD.showMessageDialog(this, getResources().getString(R.string.desc_is_go_to_verify_phone_before_set_pay_password), getResources().getString(R.string.desc_go_to_verify_phone), getResources().getString(R.string.desc_do_not_verify), new ProgressHUD.MessageDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                validatePhone();
            }
        });
    }

    private void openOrChangePaypwd() {
        Intent chgPayPwdIntent = new Intent(this, ChangePayPasswordActivity.class);
        Bundle bundle = new Bundle();
        // One page serves both open and change; the extras pass the current mobile and validation
        // flag, with isValidatePayPwd set to false.
        bundle.putBoolean("isValidatePayPwd", false);
        bundle.putString("userMobile", userMobile);
        bundle.putBoolean("isMobileValidate", isMobileValidate);
        chgPayPwdIntent.putExtras(bundle);
        startActivity(chgPayPwdIntent);
    }

    private void validatePhone() {
        Intent validatePhoneIntent = new Intent(this, ValidatePhoneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userMobile", userMobile);
        bundle.putBoolean("isMobileValidate", isMobileValidate);
        validatePhoneIntent.putExtras(bundle);
        // Request code 102; the reply is handled in onActivityResult, which does not check this
        // code.
        startActivityForResult(validatePhoneIntent, 102);
    }

    @Override
    public void onResetPwdSuccess(String result) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent counts as a successful validation, whatever the requestCode or
        // resultCode; its userMobile extra must be non-null and at least 11 characters for the
        // masking.
        if (data != null) {
            String validatedUserMobile = data.getStringExtra("userMobile");
            String preFix = validatedUserMobile.substring(0, 3);
            String postFix = validatedUserMobile.substring(7, 11);
            mAccountManagePhoneTv.setText(preFix + "****" + postFix);
            // 验证成功以后将验证标记设置为true，用户手机号也替换成新的手机号
            isMobileValidate = true;
            userMobile = validatedUserMobile;
        }
    }
}
