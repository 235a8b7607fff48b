/*
 * Shows a phone registration form with a phone number field, an image verification code fetched
 * through LoadImgCodeUtil, and a protocol checkbox. The text watchers and the checkbox listener
 * update two flags and call checkNextBtnState, which enables the next button only when all three
 * inputs pass. Pressing next sends the phone number and code to verifyAccount. The response code
 * either shows a toast and resets the image code, or, for 201, passes the phone number to the host
 * through RegisterWithPhoneFragmentCallBack. The host must register that callback with the setter,
 * otherwise protocol taps and successful checks are only logged.
 */
package com.sellalor.KmMall.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.model.entity.AccountInfoEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.AfterTextChangedTextWatcher;
import com.sellalor.KmMall.util.InputMethodUtils;
import com.sellalor.KmMall.util.LoadImgCodeUtil;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.ValidateParam;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.ProgressHUD;

/**
 * 用手机注册Fragment
 */
public class RegisterWithPhoneFragment extends BaseFragment implements View.OnClickListener
{

    private final static String TAG = RegisterWithPhoneFragment.class.getName();
    private final static String FRAG_WEBVIEW = "frag_webview";

    private EditText mIdentifiedCodeEt;
    private EditText mPhoneNumberEt;
    private ImageView mPictureVerifingCodeIv;
    private CheckBox mAgreeProtocolCb;
    private Button mNextBtn;
    private TextView mUserProtocolTv;

    /**
     * Recomputed from validatePhone on every phone edit and read together with isVerifyCode in
     * checkNextBtnState.
     */
    private boolean isTruePhoneNumber = false;
    /**
     * True whenever the code field is non-empty; the code's content is judged only by the server
     * in verifyAccount.
     */
    private boolean isVerifyCode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        KLog.d("onCreateView");
        View view = inflater.inflate(R.layout.fragment_register_with_phone, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        KLog.d();
        // Stores this fragment's marker under the "currentFrag" key in SpCache each time its view
        // is created.
        SpCache.putString("currentFrag", "FRAG_REGISTER_WITH_PHONE");
        // initView fills every view field here, because onActivityCreated and onResume run after
        // this callback and dereference those fields.
        initView();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        KLog.d();
        super.onActivityCreated(savedInstanceState);
        // Loads the first image code. It is fetched again on each tap of the image and after every
        // rejected, failed or errored verify request.
        LoadImgCodeUtil.loadImgCode(this, mPictureVerifingCodeIv);
        initEvent();
    }

    private void initView()
    {
        mIdentifiedCodeEt = (EditText) findView(R.id.act_register1_code_et);
        mPhoneNumberEt = (EditText) findView(R.id.act_register1_phone_et);
        mPictureVerifingCodeIv = (ImageView) findView(R.id.act_register_verify_code_iv);
        mAgreeProtocolCb = (CheckBox) findView(R.id.act_register1_agree_or_not_iv);
        mNextBtn = (Button) findView(R.id.act_register1_next_bt);
        mUserProtocolTv = (TextView) findView(R.id.act_register_user_protocol_tv);

        // mTitle and mLeftIv are not declared in this class; they are assigned here and used by
        // initEvent and onClick.
        mTitle = (TextView) findView(R.id.title_bar_common_title_tv);
        mTitle.setText(R.string.action_register_with_phone_number);
        mLeftIv = (ImageView) findView(R.id.title_bar_left_iv);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        KLog.i(TAG, "mIdentifiedCodeEt clear");
        // Clears the code field on every resume. Because initEvent has already attached the
        // watcher, this also sets isVerifyCode to false and disables the next button.
        mIdentifiedCodeEt.setText("");
    }

    private void initEvent()
    {
        // The button starts disabled, and only checkNextBtnState enables it.
        mNextBtn.setEnabled(false);
        mLeftIv.setOnClickListener(this);
        mPictureVerifingCodeIv.setOnClickListener(this);
        mUserProtocolTv.setOnClickListener(this);

        mPhoneNumberEt.addTextChangedListener(new AfterTextChangedTextWatcher()
        {

            @Override
            public void afterTextChanged(Editable s)
            {

                isTruePhoneNumber = ValidateParam.getNewInstance().validatePhone(s.toString());
                checkNextBtnState();

            }
        });

        mIdentifiedCodeEt.addTextChangedListener(new AfterTextChangedTextWatcher()
        {

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.length() > 0)
                {
                    isVerifyCode = true;
                } else
                {
                    isVerifyCode = false;
                }
                checkNextBtnState();
            }
        });

        // The checkbox is checked before its listener is attached, so this call does not reach
        // checkNextBtnState. The button stays disabled until both text fields are valid.
        mAgreeProtocolCb.setChecked(true);
        mAgreeProtocolCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                checkNextBtnState();
            }
        });

    }

    /**
     * 检查下一步按钮能否点击，以及设置监听器
     */
    private void checkNextBtnState()
    {
        // For example, a valid phone number, the code "a" and a ticked box enable the button;
        // unticking the box disables it again.
        if (isVerifyCode && isTruePhoneNumber && mAgreeProtocolCb.isChecked())
        {
            mNextBtn.setEnabled(true);
            // The click listener is attached only once the button is first enabled; later calls
            // replace it with the same listener.
            mNextBtn.setOnClickListener(this);

        } else
        {
            mNextBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_bar_left_iv:
                KLog.d();
                // Hides the keyboard before popping this fragment off the back stack, so it does
                // not remain open over the previous screen.
                InputMethodUtils.hideSoftInput(getView());
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.act_register_verify_code_iv:
                LoadImgCodeUtil.loadImgCode(this, mPictureVerifingCodeIv);
                break;
            case R.id.act_register_user_protocol_tv:
                if (registerWithPhoneFragmentCallBack != null)
                {
                    registerWithPhoneFragmentCallBack.onUserProtocol();
                } else
                {
                    KLog.d("registerWithPhoneFragmentCallBack为空");
                }

                break;
            case R.id.act_register1_next_bt:
                executeRegister();
                break;
            default:
                break;
        }
    }

    private void executeRegister()
    {
        // The trimmed number is both sent to the server and passed to onVerifyAccountSuccess.
        final String registerPhoneNumber = mPhoneNumberEt.getText().toString().trim();
        String imgCode = mIdentifiedCodeEt.getText().toString().trim();
        // Each of the three callbacks below dismisses this progress dialog.
        final ProgressHUD progressHUD = ProgressHUD.show(getActivity(), "", false, false);
        NetworkRequest.getInstance(getActivity()).verifyAccount(registerPhoneNumber, imgCode, new RequestCallBack<AccountInfoEntity>()
        {
            @Override
            public void onSuccess(AccountInfoEntity result)
            {
                KLog.d(result);
                int code = result.getCode();
                KLog.d(code);
                // The toasts map the codes as follows: 0 means a wrong code, 201 means the account
                // check passed, 203 means a disabled account and 200 means an already registered
                // number. Any other code only dismisses the dialog.
                if (code == 0)
                {
                    ToastUtil.showToast("验证码输入错误");
                    // A new image code is loaded and the old entry is cleared, and clearing the
                    // field disables next through the watcher.
                    LoadImgCodeUtil.loadImgCode(RegisterWithPhoneFragment.this, mPictureVerifingCodeIv);
                    mIdentifiedCodeEt.setText("");
                } else if (code == 201)
                {
                    if (registerWithPhoneFragmentCallBack != null)
                    {
                        registerWithPhoneFragmentCallBack.onVerifyAccountSuccess(registerPhoneNumber);
                    } else
                    {
                        KLog.d("registerWithPhoneFragmentCallBack为空");
                    }
                } else if (code == 203)
                {
                    ToastUtil.showToast("此账户已被禁用");
                    LoadImgCodeUtil.loadImgCode(RegisterWithPhoneFragment.this, mPictureVerifingCodeIv);
                    mIdentifiedCodeEt.setText("");
                } else if (code == 200)
                {
                    ToastUtil.showToast("该手机号码已经被注册");
                    LoadImgCodeUtil.loadImgCode(RegisterWithPhoneFragment.this, mPictureVerifingCodeIv);
                    mIdentifiedCodeEt.setText("");
                }
                progressHUD.dismiss();
            }

            @Override
            public void onFailure(String msg)
            {
                // A failure or network error resets the image code in the same way as a rejected
                // code.
                LoadImgCodeUtil.loadImgCode(RegisterWithPhoneFragment.this, mPictureVerifingCodeIv);
                mIdentifiedCodeEt.setText("");
                ToastUtil.showToast(msg);
                progressHUD.dismiss();
            }

            @Override
            public void onError(VolleyError errorInfo)
            {
                LoadImgCodeUtil.loadImgCode(RegisterWithPhoneFragment.this, mPictureVerifingCodeIv);
                mIdentifiedCodeEt.setText("");
                ToastUtil.showToast(errorInfo.toString());
                progressHUD.dismiss();
            }
        });
    }

    /**
     * Implemented by the host. onUserProtocol runs when the protocol text is tapped, and
     * onVerifyAccountSuccess runs with the trimmed number when the server returns code 201.
     */
    public interface RegisterWithPhoneFragmentCallBack
    {
        /**
         * 点击用户协议
         */
        public void onUserProtocol();

        /**
         * 账户验证成功
         *
         * @param phoneNumber 注册的手机号码
         */
        public void onVerifyAccountSuccess(String phoneNumber);
    }

    /**
     * Null until setRegisterWithPhoneFragmentCallBack is called; every use checks for null and
     * logs instead.
     */
    private RegisterWithPhoneFragmentCallBack registerWithPhoneFragmentCallBack;

    public void setRegisterWithPhoneFragmentCallBack(RegisterWithPhoneFragmentCallBack registerWithPhoneFragmentCallBack)
    {
        this.registerWithPhoneFragmentCallBack = registerWithPhoneFragmentCallBack;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
}
