/*
 * Checks the signed-in user's login password and an image verification code before a password
 * change. Views are bound in onActivityCreated, then two text watchers keep isValidPwd and
 * isValidCode current, and checkNextBtnState enables the next button only when both are true.
 * Pressing the button hashes the password with MD5 and calls checkLoginPwd; only a "200" reply
 * goes on to verifyAccount with the image code, and a nonzero entity code there hands the user id
 * to ValidatePhoneFragmentCallBack. Each failure path reloads the image code and clears its field,
 * which through the watcher disables the button again.
 */
package com.sellalor.KmMall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.model.entity.AccountInfoEntity;
import com.sellalor.KmMall.network.JsonParserUtil;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.AfterTextChangedTextWatcher;
import com.sellalor.KmMall.util.InputMethodUtils;
import com.sellalor.KmMall.util.LoadImgCodeUtil;
import com.sellalor.KmMall.util.MD5Util;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.ProgressHUD;
import com.sellalor.KmMall.view.SwitchButton;

/**
 * 修改密码验证用户的界面
 *
 */
public class ValidatePhoneFragment extends BaseFragment implements View.OnClickListener{

    private EditText mLoginPasswordEt;
    private SwitchButton mSwitchBtn;
    private ImageView mImgVerifyCodeIv;
    private EditText mImgVerifyCodeEt;
    private Button mNextBtn;
    /**
     * Kept by the password watcher: true only while the field holds 6 to 20 characters.
     */
    private boolean isValidPwd = false;
    /**
     * Kept by the code watcher: true for any non-empty code.
     */
    private boolean isValidCode = false;
    /**
     * Receives the user id once both checks pass; when it is null, success is only logged.
     */
    private ValidatePhoneFragmentCallBack validatePhoneFragmentCallBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        KLog.d();
        return  inflater.inflate(R.layout.fragment_validate_phone,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        KLog.d();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        KLog.d();
        super.onActivityCreated(savedInstanceState);
        // Views must be bound first, because initEvent attaches listeners to the fields initView
        // assigns.
        initView();
        initEvent();
        //初始化图片验证码界面
        LoadImgCodeUtil.loadImgCode(this,mImgVerifyCodeIv);
    }

    private void initView() {
        mLoginPasswordEt = (EditText) findView(R.id.act_validate_phone_password_et);
        mSwitchBtn = (SwitchButton) findView(R.id.frag_validate_phone_show_pwd_sb);
        mImgVerifyCodeEt = (EditText)findView(R.id.act_validate_phone_img_verify_code_et);
        // This runs before any watcher is attached, so it does not touch isValidCode, which
        // already starts false.
        mImgVerifyCodeEt.setText("");
        mImgVerifyCodeIv = (ImageView) findView(R.id.act_validate_phone_img_verify_code_iv);
        mNextBtn = (Button) findView(R.id.act_validate_phone_next_btn);
        mTitle = (TextView) findView(R.id.title_bar_common_title_tv);
        mTitle.setText(R.string.action_validate_phone);
        mLeftIv = (ImageView) findView(R.id.title_bar_left_iv);
    }

    private void initEvent() {
        // Starts disabled because both flags start false; the button gets its click listener only
        // when checkNextBtnState first enables it.
        mNextBtn.setEnabled(false);
        mLeftIv.setOnClickListener(this);
        mImgVerifyCodeIv.setOnClickListener(this);
        mSwitchBtn.setCheckedImmediately(false);
        mSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    //显示密码
                    mLoginPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    //隐藏密码
                    mLoginPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                //把光标恢复到最后
                String pwd=mLoginPasswordEt.getText().toString();
                mLoginPasswordEt.setSelection(pwd.length());
            }
        });

        mLoginPasswordEt.addTextChangedListener(new AfterTextChangedTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw text, spaces included: "abc" (3) disables the button, while
                // "abc123" (6) enables it once a code is also typed.
                if (s.length()>=6&&s.length()<=20){
                    isValidPwd = true;
                    checkNextBtnState();
                } else {
                    isValidPwd = false;
                    checkNextBtnState();
                }
            }
        });
        mImgVerifyCodeEt.addTextChangedListener(new AfterTextChangedTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length()>0){
                    isValidCode = true;
                } else {
                    isValidCode = false;
                }
                checkNextBtnState();
            }
        });
    }

    /**
     * Called after every watcher update; it sets the listener again on each enablement, and a
     * disabled button takes no clicks, so validatePhone only runs when both flags hold.
     */
    private void checkNextBtnState() {
        if (isValidPwd == true && isValidCode == true){
            mNextBtn.setEnabled(true);
            mNextBtn.setOnClickListener(this);
        } else {
            mNextBtn.setEnabled(false);
        }
    }

    /**
     * 事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_bar_left_iv:
                KLog.d();
                // The keyboard is hidden before the activity finishes so it does not stay on
                // screen over the next one.
                InputMethodUtils.hideSoftInput(getView());
                getActivity().finish();
                break;
            case R.id.act_validate_phone_img_verify_code_iv:
                //重新获取验证码
                LoadImgCodeUtil.loadImgCode(this,mImgVerifyCodeIv);
                break;
            case R.id.act_validate_phone_next_btn:
                //验证登陆密码和验证码
                validatePhone();
                break;
        }
    }

    /**
     * 验证登陆密码和验证码的正确性
     * 先验证登陆密码，只有成功后才会验证验证码是否正确
     */
    private void validatePhone() {
        // The length check counts untrimmed text, but the hash is taken after trimming, so "  abc
        // " passes as 7 characters yet sends the MD5 of "abc".
        final String loginPwd = MD5Util.getMd5Value( mLoginPasswordEt.getText().toString().trim() );
        final String imgCode =  mImgVerifyCodeEt.getText().toString().trim();
        // Both values come from the current account session; userId is sent with the password
        // check and loginName with the code check.
        final String userId = AccountManager.getInstance().getUserId();
        final String loginName = AccountManager.getInstance().getUserName();
        final ProgressHUD  progressHUD = ProgressHUD.show(getActivity(), "", false, false);

        NetworkRequest.getInstance(getActivity()).checkLoginPwd(userId, loginPwd,
                new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply code is compared as text: "0" means a wrong password, "200" moves on
                // to the code check, and any other value only closes the progress indicator.
                String code = String.valueOf(JsonParserUtil.filterRegisterCode(result));
                KLog.d(code);
                if (code.equals("0")){
                    ToastUtil.showToast("密码输入错误");
                    // Clearing the password makes the watcher set isValidPwd to false, so the
                    // button is disabled until a new password is typed.
                    mLoginPasswordEt.setText("");
                }else if (code.equals("200")){
                    verifyCodeCheck(userId,loginName,imgCode);
                }
                // The progress indicator closes right after verifyCodeCheck starts, so the second
                // request runs with no indicator shown.
                progressHUD.dismiss();
            }

            @Override
            public void onFailure(String msg) {
                progressHUD.dismiss();
                // A fresh image code is loaded, and the code field is cleared so the old code
                // cannot be resent with the new image.
                LoadImgCodeUtil.loadImgCode(ValidatePhoneFragment.this,mImgVerifyCodeIv);
                mImgVerifyCodeEt.setText("");
                ToastUtil.showToast(msg);
                KLog.d(msg);
            }

            @Override
            public void onError(VolleyError errorInfo) {
                progressHUD.dismiss();
                LoadImgCodeUtil.loadImgCode(ValidatePhoneFragment.this,mImgVerifyCodeIv);
                mImgVerifyCodeEt.setText("");
                ToastUtil.showToast(errorInfo.toString());
                KLog.d(errorInfo);
            }
        });
    }

    /**
     * 验证验证码是否正确，
     * 如果正确则进入下一步，开始修改密码
     */
    private void verifyCodeCheck(final String userId, String loginName, String imgCode) {
        // Runs only after checkLoginPwd answered "200"; it checks the code typed for the image
        // currently shown.
        NetworkRequest.getInstance(getActivity()).verifyAccount(loginName, imgCode, new RequestCallBack<AccountInfoEntity>() {
            @Override
            public void onSuccess(AccountInfoEntity entity) {
                KLog.d(entity);
                // A code of 0 means a wrong image code; any other code counts as success.
                if (entity.getCode()==0){
                    ToastUtil.showToast("验证码输入错误");
                    LoadImgCodeUtil.loadImgCode(ValidatePhoneFragment.this,mImgVerifyCodeIv);
                    mImgVerifyCodeEt.setText("");
                }
                else{
                    if (validatePhoneFragmentCallBack!=null){
                        // The password argument is always passed as an empty string here; only
                        // userId carries information.
                        validatePhoneFragmentCallBack.onValidatePhone(userId,"");
                    }else {
                        KLog.d("validatePhoneFragmentCallBack为空");
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure is handled like a wrong code: a new image is loaded and the field
                // cleared, which disables the button again.
                LoadImgCodeUtil.loadImgCode(ValidatePhoneFragment.this,mImgVerifyCodeIv);
                mImgVerifyCodeEt.setText("");
                ToastUtil.showToast(msg);
                KLog.d(msg);
            }

            @Override
            public void onError(VolleyError error) {
                LoadImgCodeUtil.loadImgCode(ValidatePhoneFragment.this,mImgVerifyCodeIv);
                mImgVerifyCodeEt.setText("");
                ToastUtil.showToast(error.toString());
                KLog.d(error);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the code on each resume makes the watcher reset isValidCode, so the user must
        // type a code again before the button turns back on.
        mImgVerifyCodeEt.setText("");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setValidatePhoneFragmentCallBack(ValidatePhoneFragmentCallBack validatePhoneFragmentCallBack) {
        this.validatePhoneFragmentCallBack = validatePhoneFragmentCallBack;
    }

    public interface ValidatePhoneFragmentCallBack{
        /**
         * 登陆密码和正确性和验证码的正确性得到验证之后
         * 获取到用户id和登陆密码（这里的登陆密码应该为空）
         */
        void onValidatePhone(String userId, String loginPwd);
    }
}
