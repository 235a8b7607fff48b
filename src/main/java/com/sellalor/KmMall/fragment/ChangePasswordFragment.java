/*
 * First step of changing the login password: the user re-enters the current password, and the
 * server checks it before control passes on. onViewCreated finds the views, and onActivityCreated
 * then installs the listeners on them. Typing enables the next button only for lengths 6 to 20.
 * Its click hashes the trimmed password with MD5Util and sends it with the user id to
 * checkLoginPwd. A reply code of 200 hands the user id and the hash to the callback set through
 * setChangePasswordFragmentCallBack.
 */
package com.sellalor.KmMall.fragment;

import android.os.Bundle;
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
import com.sellalor.KmMall.network.JsonParserUtil;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.AfterTextChangedTextWatcher;
import com.sellalor.KmMall.util.MD5Util;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.ProgressHUD;
import com.sellalor.KmMall.view.SwitchButton;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener {

    private EditText mLoginPasswordEt;

    private Button mNextBtn;
    private SwitchButton mSwitchBtn;

    /**
     * Whether the current text length is within 6 to 20; checkNextBtnState turns it into the
     * button state.
     */
    private boolean isValidPwd = false;
    private ChangePasswordFragmentCallBack changePasswordFragmentCallBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.d("onCreateView");
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        KLog.d();
        // Runs before super.onViewCreated. mTitle and mLeftIv are not declared in this class, so
        // initView assigns fields inherited from the base class.
        initView();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        KLog.d();
        super.onActivityCreated(savedInstanceState);
        // Listeners are installed here, after initView has bound every view in onViewCreated.
        initEvent();
    }

    private void initView() {
        mLoginPasswordEt = (EditText) findView(R.id.frag_mod_pwd_et);
        mSwitchBtn = (SwitchButton) findView(R.id.frag_mod_pwd_sb);
        mNextBtn = (Button) findView(R.id.frag_mod_pwd_next_btn);
        mTitle = (TextView) findView(R.id.title_bar_common_title_tv);
        mTitle.setText(R.string.action_mod_login_password);
        mLeftIv = (ImageView) findView(R.id.title_bar_left_iv);
    }

    public void initEvent() {
        // The button starts disabled and gets its click listener only once a valid length has been
        // typed.
        mNextBtn.setEnabled(false);
        mLeftIv.setOnClickListener(this);
        // 切换密码显示
        mSwitchBtn.setCheckedImmediately(false);
        // 显示当前密码状态
        mSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mLoginPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mLoginPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // 切换后将EditText光标置于最后
                String pwd = mLoginPasswordEt.getText().toString();
                mLoginPasswordEt.setSelection(pwd.length());
            }
        });

        // 监听密码框的输入变化
        mLoginPasswordEt.addTextChangedListener(new AfterTextChangedTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text, so spaces count toward the 6 to 20 limit; the click
                // handler trims before hashing.
                if (s.length() < 6 || s.length() > 20) {
                    isValidPwd = false;
                    checkNextBtnState();
                } else {
                    isValidPwd = true;
                    checkNextBtnState();
                }
            }
        });
    }

    private void checkNextBtnState() {
        if (isValidPwd) {
            mNextBtn.setEnabled(true);
            // Calling setOnClickListener on each valid change just replaces the same listener.
            mNextBtn.setOnClickListener(this);
        } else {
            mNextBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_iv:
                KLog.d();
                // The back arrow finishes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.frag_mod_pwd_next_btn:
                // Only the MD5 hash of the trimmed text is sent, and the same hash is later passed
                // to the callback.
                final String loginPassword = MD5Util.getMd5Value(mLoginPasswordEt.getText().toString().trim());
                final String userId = AccountManager.getInstance().getUserId();
                // Progress indicator shown for the request; every callback path dismisses it.
                final ProgressHUD progressHUD = ProgressHUD.show(getActivity(), "", false, false);
                NetworkRequest.getInstance(getActivity()).checkLoginPwd(userId, loginPassword,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(String result) {
                                KLog.d(result);
                                // The parsed code is compared as a string. "0" means a wrong
                                // password and clears the field, "200" passes control on, and any
                                // other code only closes the progress indicator.
                                String code = String.valueOf(JsonParserUtil.filterRegisterCode(result));
                                KLog.d(code);
                                if (code.equals("0")) {
                                    ToastUtil.showToast("密码输入错误");
                                    mLoginPasswordEt.setText("");
                                } else if (code.equals("200")) {
                                    // The callback must be set through the setter before the
                                    // server replies; if it is missing, the success is only
                                    // logged.
                                    if (changePasswordFragmentCallBack != null)
                                        changePasswordFragmentCallBack.onSetPassWord(userId, loginPassword);
                                    else
                                        KLog.d("changePasswordFragmentCallBack为空");
                                }
                                progressHUD.dismiss();
                            }

                            @Override
                            public void onFailure(String msg) {
                                // Request failures also clear the typed password and show the
                                // message from the network layer.
                                mLoginPasswordEt.setText("");
                                ToastUtil.showToast(msg);
                                progressHUD.dismiss();
                            }

                            @Override
                            public void onError(VolleyError errorInfo) {
                                mLoginPasswordEt.setText("");
                                ToastUtil.showToast(errorInfo.toString());
                                progressHUD.dismiss();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Hosts set this to receive the user id and the hashed password after a successful check.
     */
    public void setChangePasswordFragmentCallBack(ChangePasswordFragmentCallBack changePasswordFragmentCallBack) {
        this.changePasswordFragmentCallBack = changePasswordFragmentCallBack;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public interface ChangePasswordFragmentCallBack {
        void onSetPassWord(String userId, String loginPassword);
    }
}
