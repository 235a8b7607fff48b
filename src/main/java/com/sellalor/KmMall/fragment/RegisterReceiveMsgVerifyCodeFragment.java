/*
 * Second step of phone registration: shows the phone number passed in the arguments, lets the user
 * request an SMS code, and sends the typed code to the server for checking. Requests go through
 * getMsgVerifyCode and are guarded by isGetting, which stays true while a request is pending and
 * through the two-minute countdown, so repeated taps send nothing. When the server accepts the
 * code, the phone and code go to the host through the ReceiveMsgVerifyCodeFragmentCallback set
 * with the setter; if none is set, the result is only logged. Views are found in onViewCreated and
 * listeners are attached later in onActivityCreated, so initEvent relies on initView having run
 * first.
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
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.model.entity.BaseEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.AfterTextChangedTextWatcher;
import com.sellalor.KmMall.util.InputMethodUtils;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;

public class RegisterReceiveMsgVerifyCodeFragment extends BaseFragment implements View.OnClickListener {

    private EditText mMsgVerifyCodeEt;
    private Button mGetMsgVerifyCodeBtn;
    private TextView mPhoneTv;
    private Button mNextBtn;
    private LinearLayout mCountDownTimeLl;
    private TextView mCountDownTimeTv;
    /**
     * Created only after a 200 reply to a code request, so it stays null if no code was ever sent.
     */
    private MsgCodeCountDownTimer myCount;
    private ReceiveMsgVerifyCodeFragmentCallback receiveMsgVerifyCodeFragmentCallback;
    /**
     * True from the tap on the get-again button until the request fails, returns a non-200 code,
     * or the countdown finishes; while true, further taps are ignored.
     */
    private boolean isGetting;
    private String phone;

    public RegisterReceiveMsgVerifyCodeFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle, otherwise getArguments() returns
        // null and this line throws; a missing "phone" key leaves phone null.
        phone = getArguments().getString("phone");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receive_msg_verifycode, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Records this step's marker under "currentFrag" in SpCache each time the view is built.
        SpCache.putString("currentFrag", "FRAG_RECEIVE_MSG_VERIFY_CODE");
        initView();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initEvent();
    }

    private void initView() {
        mGetMsgVerifyCodeBtn = (Button) findView(R.id.frag_register_receive_msg_get_again_btn);
        mMsgVerifyCodeEt = (EditText) findView(R.id.frag_register_receive_msg_verify_code_et);
        mPhoneTv = (TextView) findView(R.id.act_register2_phone_tv);
        mPhoneTv.setText(phone);
        mNextBtn = (Button) findView(R.id.act_register2_next_btn);
        // mTitle and mLeftIv are not declared here, so they are fields inherited from
        // BaseFragment.
        mTitle = (TextView) findView(R.id.title_bar_common_title_tv);
        mTitle.setText(R.string.action_register_with_phone_number);
        mLeftIv = (ImageView) findView(R.id.title_bar_left_iv);
        mCountDownTimeTv=(TextView)findView(R.id.frag_register_receive_msg_countdown_tv);
        mCountDownTimeLl=(LinearLayout)findView(R.id.frag_register_receive_msg_countdown_ll);
    }


    private void initEvent() {
        // Next starts disabled and is enabled only by the text watcher below once the code field
        // has any text.
        mNextBtn.setEnabled(false);
        mMsgVerifyCodeEt.setFocusable(true);
        mMsgVerifyCodeEt.setFocusableInTouchMode(true);
        mMsgVerifyCodeEt.requestFocus();
        mLeftIv.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mGetMsgVerifyCodeBtn.setOnClickListener(this);

        mMsgVerifyCodeEt.addTextChangedListener(new AfterTextChangedTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty input enables Next; the six-character minimum is checked only when
                // Next is tapped.
                if (s.length() != 0) {
                    mNextBtn.setEnabled(true);
                    mNextBtn.setOnClickListener(RegisterReceiveMsgVerifyCodeFragment.this);
                } else {
                    mNextBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_iv:
                KLog.d();
                InputMethodUtils.hideSoftInput(getView());
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.frag_register_receive_msg_get_again_btn:
                KLog.d("获取短信验证码----isGetting=" + isGetting);
                // Setting the flag before the request starts means a second tap during the network
                // round trip does nothing.
                if (!isGetting) {
                    isGetting = true;
                    getMsgVerifyCode();
                }

                break;
            case R.id.act_register2_next_btn:
                // Trimming keeps surrounding spaces from counting toward the length check in
                // verifyMsgCode.
                String msgCode = mMsgVerifyCodeEt.getText().toString().trim();
                verifyMsgCode(msgCode,phone);
                break;
        }
    }

    /**
     * 校验验证码是否正确
     * @param msgCode
     * @param phone
     */
    private void verifyMsgCode(final String msgCode, final String phone) {
        //校验验证码
        final String type = "16";
        // Codes shorter than six characters are rejected locally with a toast and no request, e.g.
        // "12345" shows msg_code_error while "123456" is sent; longer codes are also sent.
        if(msgCode.length()<6){
            ToastUtil.showToast(getActivity().getResources().getString(R.string.msg_code_error));
        }else{
            NetworkRequest.getInstance(getActivity()).verifyPwdMsgCode(phone, msgCode, type, new RequestCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    // The callback receives the trimmed code that the server accepted, along with
                    // the phone number.
                    if (receiveMsgVerifyCodeFragmentCallback != null) {
                        receiveMsgVerifyCodeFragmentCallback.onPassMsgCode(phone, msgCode);
                    } else {
                        KLog.d("receiveMsgVerifyCodeFragmentCallback为空");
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

    /*
    * 获取短信验证码
    * */
    public void getMsgVerifyCode() {
        KLog.d();
        String type = "16";
        NetworkRequest.getInstance(getActivity()).getMsgVerifyCode(phone, type, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                KLog.d(result);
                // The reply can arrive after the fragment has left the screen; the flag is reset
                // and no toast or timer touches the missing views.
                if (getActivity() == null || getView() == null) {
                    isGetting = false;
                    return;
                }
                // The raw reply is parsed into BaseEntity only to read its code, which picks one
                // of the branches below.
                BaseEntity response = new Gson().fromJson(result, BaseEntity.class);
                // 204 shows the get_verify_msg_code_too_frequent string and releases the flag so
                // the user can retry.
                if (response.getCode() == 204) {
                    ToastUtil.showToast(getActivity().getResources().getString(R.string.get_verify_msg_code_too_frequent));
                    isGetting = false;
                } else if (response.getCode() == 200) {
                    // 120 * 1000 = 120000 ms with a tick every 1000 ms, so the get-again button
                    // stays locked for about two minutes.
                    myCount = new MsgCodeCountDownTimer(120 * 1000, 1000);
                    myCount.start();
                    isGetting = true;
                }else if(response.getCode()==0){
                    ToastUtil.showToast(getActivity().getResources().getString(R.string.the_phone_number_has_been_registered));
                    isGetting = false;
                } else {
                    isGetting = false;
                }
            }


            @Override
            public void onFailure(String msg) {
                ToastUtil.showToast(msg);
                isGetting = false;
                KLog.d(msg);
            }

            @Override
            public void onError(VolleyError errorInfo) {
                ToastUtil.showToast(errorInfo.toString());
                isGetting = false;
                KLog.d(errorInfo);
            }
        });
    }

    public interface ReceiveMsgVerifyCodeFragmentCallback {
        void onPassMsgCode(String phone, String msgCode);
    }

    /**
     * Inner class, so it reads and writes the fragment's views and isGetting directly; it is
     * started only from the 200 branch.
     */
    private class MsgCodeCountDownTimer extends CountDownTimer {
        public MsgCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Releasing the flag here is what lets the get-again button send a new request after
            // the countdown.
            isGetting = false;
            mGetMsgVerifyCodeBtn.setText(getActivity().getResources().getString(R.string.action_get_again));
            mGetMsgVerifyCodeBtn.setEnabled(true);
            mCountDownTimeLl.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isGetting = true;
            mCountDownTimeLl.setVisibility(View.VISIBLE);
            mGetMsgVerifyCodeBtn.setEnabled(false);
            // Integer division drops the fraction, e.g. 119600 ms left shows "119".
            mCountDownTimeTv.setText(millisUntilFinished / 1000 + "");
            // When between 1000 and 1999 ms remain, the label shows "0" instead of "1".
            if (millisUntilFinished / 1000 == 1) {
                mCountDownTimeTv.setText("0");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops further ticks or onFinish from writing to views that no longer belong
        // to a live layout.
        if(myCount!=null){
            myCount.cancel();
        }
    }

    /**
     * Must be called by the host before the user taps Next, otherwise a successful check is only
     * logged.
     */
    public void setReceiveMsgVerifyCodeFragmentCallback(ReceiveMsgVerifyCodeFragmentCallback receiveMsgVerifyCodeFragmentCallback) {
        this.receiveMsgVerifyCodeFragmentCallback = receiveMsgVerifyCodeFragmentCallback;
    }
}
