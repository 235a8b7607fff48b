/*
 * Handles the verification step of changing the payment password. It requests an SMS code for the
 * "mobile" argument, blocks new requests during a 120-second countdown, and sends the typed code
 * to the server for checking. A successful check hands the phone number to the callback the host
 * registers through setReceiveMsgVerifyCodeFragmentCallback. The isGetting flag guards the request
 * button: it is set before a request, cleared on a failure or a reply other than 200, and
 * otherwise stays set until the countdown ends. The countdown is cancelled in onDestroyView so it
 * stops updating views that no longer exist.
 */
package com.sellalor.KmMall.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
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
import com.sellalor.KmMall.model.entity.BaseEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.AfterTextChangedTextWatcher;
import com.sellalor.KmMall.util.InputMethodUtils;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;

public class ChangePayPwdMsgVerifyCodeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The host implements this to move on once the code is accepted; it receives the full,
     * unmasked phone number.
     */
    public interface ChgPayPwdReceiveMsgVerifyCodeFragmentCallback {
        public void onSetPayPassword(String phoneNumber);
    }

    private Button mGetMsgVerifyCodeBtn;
    private Button mNextBtn;
    private EditText mMsgVerifyCodeEt;
    private TextView mPhoneTv;
    private LinearLayout mCountDownTimeLl;
    private TextView mCountDownTime;

    /**
     * True while a code request is in flight or its countdown is running, so repeated taps do not
     * send further requests.
     */
    private boolean isGetting;

    private String phone;
    private MsgCodeCountDownTimer myCount;

    private ChgPayPwdReceiveMsgVerifyCodeFragmentCallback chgPayPwdReceiveMsgVerifyCodeFragmentCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The phone number is read here, before initView needs it for the masked label.
        phone = getArguments().getString("mobile");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_paypwd_msg_verifycode, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initEvent();
    }

    private void initView() {
        mGetMsgVerifyCodeBtn = findView(R.id.frag_chg_paypwd_receive_msg_get_again_btn);
        mMsgVerifyCodeEt = findView(R.id.frag_chg_paypwd_receive_msg_verify_code_et);
        mPhoneTv = findView(R.id.act_chg_paypwd_phone_tv);
        if (phone != null) {
            // Masks the middle digits: for an 11-digit number such as 12345678901, the label
            // becomes 123****8901.
            String preFix = phone.substring(0, 3);
            String postFix = phone.substring(7, 11);
            mPhoneTv.setText(preFix + "****" + postFix);
        }
        mNextBtn = findView(R.id.act_chg_paypwd_next_btn);
        mTitle = findView(R.id.title_bar_common_title_tv);
        mTitle.setText(R.string.action_pay_password);
        mLeftIv = findView(R.id.title_bar_left_iv);
        mCountDownTime = findView(R.id.frag_chg_paypwd_receive_msg_countdown_tv);
        mCountDownTimeLl = findView(R.id.frag_chg_paypwd_receive_msg_countdown_ll);
    }

    private void initEvent() {
        mNextBtn.setEnabled(false);
        // Puts focus on the code field as soon as the screen opens.
        mMsgVerifyCodeEt.setFocusable(true);
        mMsgVerifyCodeEt.setFocusableInTouchMode(true);
        mMsgVerifyCodeEt.requestFocus();
        mLeftIv.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mGetMsgVerifyCodeBtn.setOnClickListener(this);

        mMsgVerifyCodeEt.addTextChangedListener(
                new AfterTextChangedTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Any non-empty text enables Next; the six-character minimum is enforced
                        // only after the click, in verifyMsgCode.
                        if (s.length() != 0) {
                            mNextBtn.setEnabled(true);
                            mNextBtn.setOnClickListener(ChangePayPwdMsgVerifyCodeFragment.this);
                        } else {
                            mNextBtn.setEnabled(false);
                        }
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_iv:
                KLog.d();
                InputMethodUtils.hideSoftInput(getView());
                getActivity().finish();
                break;
            case R.id.frag_chg_paypwd_receive_msg_get_again_btn:
                KLog.d("获取短信验证码----isGetting=" + isGetting);
                // The flag is set before the request starts, so a second tap during the network
                // round trip is ignored.
                if (!isGetting) {
                    isGetting = true;
                    getMsgVerifyCode();
                }
                break;
            case R.id.act_chg_paypwd_next_btn:
                // Surrounding spaces are trimmed before the length check and before the code is
                // sent.
                String msgCode = mMsgVerifyCodeEt.getText().toString().trim();
                verifyMsgCode(msgCode, phone);
                break;
        }
    }

    private void verifyMsgCode(String msgCode, String phone) {
        // Codes shorter than six characters get a toast and no request; six or more characters are
        // sent as is, so a 7-character code still reaches the server.
        if (msgCode.length() < 6) {
            ToastUtil.showToast(getActivity().getResources().getString(R.string.msg_code_error));
        } else {
            // Passes the same "27" value as the code request in getMsgVerifyCode.
            NetworkRequest.getInstance(getActivity()).verifyPwdMsgCode(phone, msgCode, "27", new RequestCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    // Without a registered callback, a successful verification is only logged and
                    // the screen stays where it is.
                    if (chgPayPwdReceiveMsgVerifyCodeFragmentCallback != null) {
                        chgPayPwdReceiveMsgVerifyCodeFragmentCallback.onSetPayPassword(phone);
                    } else {
                        KLog.d("chgPayPwdReceiveMsgVerifyCodeFragmentCallback为空");
                    }
                }

                @Override
                public void onFailure(String msg) {
                    KLog.d(msg);
                    ToastUtil.showToast(msg);
                }

                @Override
                public void onError(VolleyError errorInfo) {
                    KLog.d(errorInfo.toString());
                    ToastUtil.showToast(errorInfo.toString());
                }
            });
        }
    }

    public void getMsgVerifyCode() {
        KLog.d();
        NetworkRequest.getInstance(getActivity()).getMsgVerifyCode(phone, "27", new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                KLog.d(result);
                // The reply can arrive after the fragment has lost its activity or view; in that
                // case only the flag is reset and no UI is touched.
                if (getActivity() == null || getView() == null) {
                    isGetting = false;
                    return;
                }
                BaseEntity entity = new Gson().fromJson(result, BaseEntity.class);
                // A 204 code shows the "too frequent" toast and allows another try. A 200 code
                // starts the countdown and leaves isGetting true. Any other code simply re-enables
                // requests.
                if (entity.getCode() == 204) {
                    ToastUtil.showToast(getActivity().getResources().getString(R.string.get_verify_msg_code_too_frequent));
                    isGetting = false;
                } else if (entity.getCode() == 200) {
                    // Runs for 120000 ms and ticks every 1000 ms, so the counter starts near 120
                    // and counts down by one each second.
                    myCount = new MsgCodeCountDownTimer(120000, 1000);
                    myCount.start();
                    isGetting = true;
                } else {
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
                KLog.d(errorInfo);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // myCount stays null if no countdown was ever started.
        if (myCount != null) {
            myCount.cancel();
        }
    }

    private class MsgCodeCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MsgCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Hides the counter, restores the button with the get-again label, and clears
            // isGetting so the next tap sends a new request.
            mCountDownTimeLl.setVisibility(View.GONE);
            mGetMsgVerifyCodeBtn.setText(getActivity().getResources().getString(R.string.action_get_again));
            mGetMsgVerifyCodeBtn.setEnabled(true);
            isGetting = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mCountDownTimeLl.setVisibility(View.VISIBLE);
            // The button is disabled again on every tick, keeping it off for the whole countdown.
            mGetMsgVerifyCodeBtn.setEnabled(false);
            // Integer division drops the remainder, so 45,700 ms left shows 45.
            mCountDownTime.setText(millisUntilFinished / 1000 + "");
            // Any remaining time from 1000 to 1999 ms shows 0 instead of 1.
            if (millisUntilFinished / 1000 == 1) {
                mCountDownTime.setText("0");
            }
        }
    }

    /**
     * Must be called by the host before verification succeeds; otherwise onSuccess only logs.
     */
    public void setReceiveMsgVerifyCodeFragmentCallback(ChgPayPwdReceiveMsgVerifyCodeFragmentCallback
                                                                chgPayPwdReceiveMsgVerifyCodeFragmentCallback) {
        this.chgPayPwdReceiveMsgVerifyCodeFragmentCallback = chgPayPwdReceiveMsgVerifyCodeFragmentCallback;
    }
}
