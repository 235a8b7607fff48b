/*
 * Lets the user enter a phone number and an SMS code, request that code, and submit both to verify
 * the phone on the current account. onCreate reads the arguments that decide whether an already
 * verified number is shown masked, and initView must find the widgets before initEvent wires them.
 * Text watchers keep two validity flags that together enable the complete button. A 200 reply to
 * the code request starts a two-minute MsgCodeCountDownTimer, which shares the isGetting flag with
 * onClick. A successful verification hands the number back to the host activity with result code
 * 273 and finishes it.
 */
package com.sellalor.KmMall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.model.entity.BaseEntity;
import com.sellalor.KmMall.network.JsonParserUtil;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.AfterTextChangedTextWatcher;
import com.sellalor.KmMall.util.InputMethodUtils;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.ValidateParam;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.ProgressHUD;

/**
 * 验证手机页面
 */
public class ValidatePhoneVerifyCodeFragment extends BaseFragment implements View.OnClickListener {

    private EditText mPhoneNoEt;//手机号输入框
    private Button mGetMsgVerifyCodeBtn;//获取验证码
    private EditText mMsgVerifyCodeEt;//验证码
    private Button mCompBtn;//下一步
    /**
     * Set by the phone field's watcher from ValidateParam on every edit, so it always reflects the
     * current text rather than the last valid one.
     */
    private boolean isTruePhoneNumber = false;
    /**
     * True whenever the code field holds any text at all; its length and content are not checked
     * here.
     */
    private boolean isVerifyCode = false;
    private TextView mCountDownTimeTv;//倒计时文字
    private LinearLayout mCountDownTimeLl;//倒计时布局
    private MsgCodeCountDownTimer myCount;//俩分钟倒计时
    private boolean isGetting = false;//是否获取了验证码
    private String phone;
    private TextView mPhoneTv;
    /**
     * Read in onCreate and unboxed in initView; it is false when the arguments lack the key,
     * because getBoolean then returns false.
     */
    private Boolean isMobileValidate;
    private LinearLayout mVarifiedPhoneLl;
    private TextView mValidataDesc,mValidataLast,mValidataCount;//验证手机的描述

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // getArguments() must return a bundle, since it is dereferenced at once.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        isMobileValidate = bundle.getBoolean("isMobileValidate");
        // phone is filled only when the flag is true, and initView reads phone only under the same
        // flag, so phone may stay null otherwise.
        if (isMobileValidate) {
            phone = bundle.getString("mobile");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root view's layout attributes are not applied against the
        // container.
        return inflater.inflate(R.layout.fragment_validate_phone_verifycode, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Finds all widgets before the base class handles the view, so initEvent, called later
        // from onActivityCreated, can use them.
        initView();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initEvent depends on the views that initView found in onViewCreated, which runs before
        // this method.
        initEvent();
    }

    private void initView() {
        mPhoneNoEt = (EditText) findView(R.id.act_validate_phone_et);
        mGetMsgVerifyCodeBtn = (Button) findView(R.id.frag_validate_phone_receive_msg_get_again_btn);
        mMsgVerifyCodeEt = (EditText) findView(R.id.frag_validate_phone_receive_msg_verify_code_et);
        mValidataDesc = (TextView) findView(R.id.desc_validate_phone_tv);
        mValidataLast = (TextView) findView(R.id.frag_validate_phone_last_tv);
        mValidataCount =(TextView) findView(R.id.frag_validate_phone_count_tv);
        mVarifiedPhoneLl = (LinearLayout) findView(R.id.frag_validate_phone_verify_phone_ll);
        mCountDownTimeLl = (LinearLayout) findView(R.id.frag_validate_phone_receive_msg_countdown_ll);
        mPhoneTv = (TextView) findView(R.id.act_validate_phone_tv);
        if (isMobileValidate) {
            mVarifiedPhoneLl.setVisibility(View.VISIBLE);
            mValidataDesc.setText(getResources().getString(R.string.verified_phone_number));
            // The mask keeps characters 0–2 and 7–10, so "phone" must have at least 11 characters
            // or substring throws. For an 11-digit number, characters 3–6 become "****".
            String preFix = phone.substring(0, 3);

            String postFix = phone.substring(7, 11);
            mPhoneTv.setText(preFix + "****" + postFix);
        }else {
            mVarifiedPhoneLl.setVisibility(View.GONE);
        }
        mCompBtn = (Button) findView(R.id.act_validate_phone_complete_btn);
        // mTitle and mLeftIv are not declared in this class; they are inherited from BaseFragment.
        mTitle = (TextView) findView(R.id.title_bar_common_title_tv);
        mTitle.setText(R.string.action_validate_phone);
        mLeftIv = (ImageView) findView(R.id.title_bar_left_iv);
        mCountDownTimeTv = (TextView) findView(R.id.frag_validate_phone_receive_msg_countdown_tv);
        // initEvent runs later and moves the focus to the code field, so this request only holds
        // until then.
        mPhoneNoEt.requestFocus();
    }

    private void initEvent() {
        // Starts disabled; only checkNextBtnState turns it on, once both flags are true.
        mCompBtn.setEnabled(false);
        mMsgVerifyCodeEt.setFocusable(true);
        mMsgVerifyCodeEt.setFocusableInTouchMode(true);
        mMsgVerifyCodeEt.requestFocus();
        mLeftIv.setOnClickListener(this);
        mCompBtn.setOnClickListener(this);
        mGetMsgVerifyCodeBtn.setOnClickListener(this);

        mPhoneNoEt.addTextChangedListener(new AfterTextChangedTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Deleting one digit from a valid number clears the flag and disables the button
                // again.
                isTruePhoneNumber = ValidateParam.getNewInstance().validatePhone(s.toString());
                checkNextBtnState();
            }
        });

        mMsgVerifyCodeEt.addTextChangedListener(new AfterTextChangedTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A single character, for example "1", is enough to set the flag.
                if (s.length() != 0) {
                    isVerifyCode = true;
                } else {
                    isVerifyCode = false;
                }
                checkNextBtnState();
            }
        });
    }

    /**
     * 检查下一步按钮是否可用
     */
    private void checkNextBtnState() {
        // Both conditions are needed: a valid number with an empty code field keeps the button
        // disabled.
        if (isVerifyCode && isTruePhoneNumber) {
            mCompBtn.setEnabled(true);
            mCompBtn.setOnClickListener(this);
        } else {
            mCompBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_iv:
                KLog.d();
                // Hides the keyboard first so it does not stay open over the screen revealed by
                // popping the back stack.
                InputMethodUtils.hideSoftInput(getView());
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.frag_validate_phone_receive_msg_get_again_btn://获取验证码
                KLog.d("获取短信验证码----" + "isGetting=" + isGetting);
                // The empty check comes first so that an empty field gets its own message instead
                // of the invalid-number toast.
                if (TextUtils.isEmpty(mPhoneNoEt.getText().toString().trim())) {
                    ToastUtil.showToast(getActivity().getResources().getString(R.string.please_input_verified_phone_number));
                    return;
                }
                if (!isTruePhoneNumber) {
                    ToastUtil.showToast(getActivity().getResources().getString(R.string.inputted_phone_number_not_right));
                    return;
                }

                final String mobileNo = mPhoneNoEt.getText().toString().trim();
                // isGetting blocks a second request while one is in flight or the countdown runs.
                // It is cleared on 204, on any other success code except 200, on failure, on error
                // and in onFinish.
                if (!isGetting) {
                    isGetting = true;
                    getMsgVerifyCode(mobileNo);
                }

                break;
            case R.id.act_validate_phone_complete_btn://验证手机
                final String msgCode = mMsgVerifyCodeEt.getText().toString().trim();
                final String mobileNo1 = mPhoneNoEt.getText().toString().trim();
                String userId = AccountManager.getInstance().getUserId();
                // Each of the three callbacks below dismisses this HUD before doing anything else.
                final ProgressHUD progressHUD = ProgressHUD.show(
                        getActivity(), "", false, false);
                NetworkRequest.getInstance(getActivity()).validatePhone(userId, mobileNo1, msgCode, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        KLog.d(s);
                        progressHUD.dismiss();
                        // The parsed code is compared as text. Any value other than "0" or "200"
                        // only dismisses the HUD and leaves the screen open.
                        String code = String.valueOf(JsonParserUtil.filterRegisterCode(s));
                        // A "0" reply shows the failure toast and still finishes the host activity
                        // without setting a result.
                        if (code.equals("0")) {
                            ToastUtil.showToast(getActivity().getResources().getString(R.string.fail_to_verified_phone_number));
                            getActivity().finish();
                        } else if (code.equals("200")) {
                            ToastUtil.showToast(getActivity().getResources().getString(R.string.verified_phone_number_success));
                            Intent intent = new Intent();
                            intent.putExtra("userMobile", mobileNo1);
                            // The caller receives the verified number under the "userMobile" extra
                            // with result code 273.
                            getActivity().setResult(273, intent);
                            getActivity().finish();
                        }

                    }

                    @Override
                    public void onFailure(String s) {
                        progressHUD.dismiss();
                        KLog.d(s);
                        ToastUtil.showToast(s);
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        progressHUD.dismiss();
                        KLog.d(volleyError);
                        ToastUtil.showToast(volleyError.toString());
                    }
                });

                break;
        }
    }


    /**
     * 获取短信验证码
     * @param mobile
     */
    public void getMsgVerifyCode(String mobile) {
        KLog.d();
        NetworkRequest.getInstance(getActivity()).getMsgVerifyCode(mobile, "14", new RequestCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                KLog.d(o);
                KLog.d("短信验证码已发送");
                // The reply may arrive after the fragment has left its activity. Then there is no
                // activity for the toast and no views for the timer, so the method only clears the
                // flag and stops.
                if (getActivity() == null || getView() == null) {
                    isGetting = false;
                    return;
                }
                // The reply body is parsed into BaseEntity. Code 204 shows the too-frequent
                // message, 200 starts the countdown, and any other code simply allows another
                // request.
                BaseEntity baseEntity = new Gson().fromJson(o, BaseEntity.class);
                if (baseEntity.getCode() == 204) {
                    ToastUtil.showToast(getActivity().getResources().getString(R.string.get_verify_msg_code_too_frequent));
                    isGetting = false;
                } else if (baseEntity.getCode() == 200) {
                    // 120 * 1000 = 120000 ms with a tick every 1000 ms gives a display that counts
                    // down from about 119 s.
                    myCount = new MsgCodeCountDownTimer(120 * 1000, 1000);//两分钟倒计时
                    myCount.start();
                    // Stays true for the whole countdown; onFinish clears it so the button can
                    // request a code again.
                    isGetting = true;
                } else {
                    isGetting = false;
                }
            }

            @Override
            public void onFailure(String s) {
                // Clearing the flag on failure and on error lets the user retry at once, without
                // waiting for a countdown.
                isGetting = false;
                ToastUtil.showToast(s);
            }

            @Override
            public void onError(VolleyError volleyError) {
                isGetting = false;
                ToastUtil.showToast(volleyError.toString());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // myCount is null if no request ever returned 200. Cancelling stops onTick and onFinish
        // from touching views after they are destroyed.
        if (myCount != null) {
            myCount.cancel();
        }
    }

    /**
     * 设置回调监听
     *
     * @param validatePhoneVerifyCodeFragmentCallback
     */
    public void setReceiveMsgVerifyCodeFragmentCallback(ValidatePhoneVerifyCodeFragmentCallback validatePhoneVerifyCodeFragmentCallback) {
        this.validatePhoneVerifyCodeFragmentCallback = validatePhoneVerifyCodeFragmentCallback;
    }

    /**
     * 回调接口
     */
    public interface ValidatePhoneVerifyCodeFragmentCallback {

    }

    private ValidatePhoneVerifyCodeFragmentCallback validatePhoneVerifyCodeFragmentCallback;

    private class MsgCodeCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MsgCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the request button: re-enables it, sets its label to get again and hides
            // the countdown row.
            mGetMsgVerifyCodeBtn.setEnabled(true);
            isGetting = false;
            mGetMsgVerifyCodeBtn.setText(getActivity().getResources().getString(R.string.action_get_again));
            mCountDownTimeLl.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Sets the flag again on every tick, so a request cannot start while the countdown is
            // running.
            isGetting = true;
            mCountDownTimeLl.setVisibility(View.VISIBLE);
            mGetMsgVerifyCodeBtn.setEnabled(false);
            // Integer division drops the fraction: 119500 ms shows "119".
            mCountDownTimeTv.setText("" + millisUntilFinished / 1000);
            // When 1000 to 1999 ms remain, the quotient is 1; the text is overwritten with "0" for
            // that last tick.
            if (millisUntilFinished / 1000 == 1) {
                mCountDownTimeTv.setText("0");
            }
        }
    }
}
