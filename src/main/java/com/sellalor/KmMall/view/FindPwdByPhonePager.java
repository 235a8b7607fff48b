/*
 * Runs the SMS-code step of password recovery on a view that is already inflated. It shows the
 * phone number masked, requests a code, runs a two-minute countdown, then checks the typed code
 * with the server and hands the uid to a registered callback. The isGetting flag is shared by the
 * click handler, the request callbacks and the countdown timer. While it is set, a second code
 * request cannot start. If no callback has been set when verification succeeds, the result is only
 * logged.
 */
package com.sellalor.KmMall.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.model.entity.BaseEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.AfterTextChangedTextWatcher;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;

public class FindPwdByPhonePager implements View.OnClickListener {
    private static final String TAG = FindPwdByPhonePager.class.getName();
    private Context mContext;
    private View mView;
    private TextView mPhoneTv;
    private EditText mMsgCodeEt;
    private Button mGetMsgCodeBtn;
    private Button mNextBtn;
    private String mPhone;
    private LinearLayout mCountDownSecondLl;
    private TextView mCountDownSeoncdTv;
    private MsgCodeCountDownTimer myCount;
    /**
     * Set from the click that starts a request until the request fails, the server answers with a
     * code other than 200, or the countdown finishes; while it is true, taps on the get-code
     * button do nothing.
     */
    private boolean isGetting = false;
    private long uid;
    private FindPwdByPhonePagerCallback findPwdByPhonePagerCallback;

    /**
     * The view must hold the widgets with the ids looked up in initView. The phone is stored
     * unmasked because both server requests use it as is.
     */
    public FindPwdByPhonePager(Context context, View view, String phone, long uid) {
        KLog.d("phone-----------" + phone);
        mContext = context;
        mView = view;
        mPhone = phone;
        this.uid = uid;
        initView();
        initEvent();
    }

    private void initView() {
        mPhoneTv = (TextView) mView.findViewById(R.id.frag_find_pwd_mobile_tv);
        // Masks the middle four of eleven consecutive digits, so "13812345678" shows as
        // "138****5678"; text without a run of eleven digits is shown unchanged.
        final String phone = mPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        mPhoneTv.setText(phone);

        mMsgCodeEt = (EditText) mView.findViewById(R.id.frag_find_pwd_msg_code_et);
        mGetMsgCodeBtn = (Button) mView.findViewById(R.id.frag_find_pwd_get_msgverifycode_btn);
        mNextBtn = (Button) mView.findViewById(R.id.frag_find_pwd_mobile_next_btn);
        mCountDownSecondLl = (LinearLayout) mView.findViewById(R.id.frag_find_pwd_by_mobile_second_ll);
        mCountDownSeoncdTv = (TextView) mView.findViewById(R.id.frag_find_pwd_by_mobile_second_tv);
    }

    private void initEvent() {
        // Next starts disabled, and the watcher below enables it as soon as the code field holds
        // any text.
        mNextBtn.setEnabled(false);
        mMsgCodeEt.setFocusable(true);
        mMsgCodeEt.setFocusableInTouchMode(true);
        mMsgCodeEt.requestFocus();
        mGetMsgCodeBtn.setOnClickListener(this);
        mMsgCodeEt.addTextChangedListener(new AfterTextChangedTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    mNextBtn.setEnabled(true);
                    // Re-registering on every non-empty edit just replaces the same listener; Next
                    // has no click listener until text is first typed.
                    mNextBtn.setOnClickListener(FindPwdByPhonePager.this);
                } else {
                    mNextBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frag_find_pwd_get_msgverifycode_btn:
                if (!isGetting) {
                    // The flag is set before the request is sent, so rapid double taps send only
                    // one request.
                    isGetting = true;
                    getMsgVerifyCode();
                }
                break;
            case R.id.frag_find_pwd_mobile_next_btn:
                verifyPwdMsgCode();
                break;
        }
    }

    /**
     * 验证短信验证码
     */
    private void verifyPwdMsgCode() {
        final String msgCodeStr = mMsgCodeEt.getText().toString();
        // Codes shorter than six characters are rejected locally without a request, and longer
        // input is sent unchanged.
        if (msgCodeStr.length() < 6) {
            ToastUtil.showToast(mContext.getResources().getString(R.string.msg_code_error));
        } else {
            KLog.d("uid---------------" + uid);
            //弹出箭头转圈效果
            final ProgressHUD progressHUD = ProgressHUD.show(mContext, "", false, false);
            // Passes the same "3" argument as getMsgVerifyCode, so both requests use the same kind
            // value.
            NetworkRequest.getInstance(mContext).verifyPwdMsgCode(mPhone, msgCodeStr, "3", new RequestCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    //接口返回，取消转圈效果
                    progressHUD.dismiss();
                    KLog.d(result);
                    KLog.d("--------------" + findPwdByPhonePagerCallback);
                    if (findPwdByPhonePagerCallback != null) {
                        KLog.d(findPwdByPhonePagerCallback);
                        // Proceeds with the uid given at construction rather than anything in the
                        // response, which is only logged.
                        findPwdByPhonePagerCallback.resetPasswordByPhone(uid);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    //接口返回，取消转圈效果
                    progressHUD.dismiss();
                    ToastUtil.showToast(msg);
                    KLog.d(msg);
                }

                @Override
                public void onError(VolleyError errorInfo) {
                    //接口返回，取消转圈效果
                    progressHUD.dismiss();
                    ToastUtil.showToast(errorInfo.toString());
                    KLog.d(errorInfo);
                }
            });
        }
    }

    /**
     * 获取短信验证码
     */
    public void getMsgVerifyCode() {
        Log.d(TAG, "getMsgVerifyCode: \"获取验证码\"");
        ToastUtil.showToast("正在获取验证码....");
        NetworkRequest.getInstance(mContext).getMsgVerifyCode(mPhone, "3", new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                KLog.d(result);
                KLog.d("收到短信验证码");
                BaseEntity baseEntity = new Gson().fromJson(result, BaseEntity.class);
                // Per the string shown, 204 means requests came too often; the flag is cleared so
                // the user can tap again later.
                if (baseEntity.getCode() == 204) {
                    ToastUtil.showToast(mContext.getResources().getString(R.string.get_verify_msg_code_too_frequent));
                    isGetting = false;
                } else if (baseEntity.getCode() == 200) {
                    // Counts down 120,000 ms with a tick every 1,000 ms, i.e. 120 seconds;
                    // isGetting stays true until onFinish clears it.
                    myCount = new MsgCodeCountDownTimer(2 * 60 * 1000, 1000);
                    myCount.start();
                    isGetting = true;
                } else {
                    // Any other code clears the flag without telling the user.
                    isGetting = false;
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.showToast(msg);
                isGetting = false;
            }

            @Override
            public void onError(VolleyError errorInfo) {
                ToastUtil.showToast(errorInfo.toString());
                isGetting = false;
            }
        });

    }

    /**
     * 获取验证码倒计时
     */
    private class MsgCodeCountDownTimer extends CountDownTimer {

        public MsgCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button, relabels it as get-again and hides the seconds, so a new
            // request can be made.
            mGetMsgCodeBtn.setEnabled(true);
            isGetting = false;
            mGetMsgCodeBtn.setText(mContext.getResources().getString(R.string.action_get_again));
            mCountDownSecondLl.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isGetting = true;
            mGetMsgCodeBtn.setEnabled(false);
            mCountDownSecondLl.setVisibility(View.VISIBLE);
            // Integer division truncates, so 59,500 ms remaining shows as "59".
            mCountDownSeoncdTv.setText(millisUntilFinished / 1000 + "");
        }
    }

    /**
     * 点击下一步  的回调函数
     */
    public interface FindPwdByPhonePagerCallback {
        /**
         * Called only after the server accepts the code, with the uid passed to the pager's
         * constructor.
         */
        void resetPasswordByPhone(long uid);
    }

    /**
     * The null check happens when the verify response arrives, so setting the callback any time
     * before then is enough.
     */
    public void setFindPwdByPhonePagerCallback(FindPwdByPhonePagerCallback findPwdByPhonePagerCallback) {
        this.findPwdByPhonePagerCallback = findPwdByPhonePagerCallback;
    }
}
