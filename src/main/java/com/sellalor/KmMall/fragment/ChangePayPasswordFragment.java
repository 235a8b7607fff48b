/*
 * Lets the user enter a new payment password twice and enables the complete button only when both
 * entries are 6 to 20 characters long. It then sends an MD5 hash of the matching password,
 * together with the user id and the "mobile" argument. Text watchers on both fields set two
 * validity flags, and checkCompleteBtnState reads both flags to enable or disable the button.
 * Views are bound in onViewCreated, before onActivityCreated reads the argument and attaches
 * listeners. On success it posts true under the ACCOUNT_SET_PAY_PASSWORD tag and finishes the
 * activity; the back arrow asks for confirmation before leaving.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.AfterTextChangedTextWatcher;
import com.sellalor.KmMall.util.InputMethodUtils;
import com.sellalor.KmMall.util.MD5Util;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.ProgressHUD;
import com.sellalor.KmMall.view.SwitchButton;

import org.simple.eventbus.EventBus;

public class ChangePayPasswordFragment extends BaseFragment implements View.OnClickListener {
    private EditText mPasswordEt;
    private EditText mEnsurePwdEt;
    private SwitchButton mPwdSb;
    private SwitchButton mEnsurePwdSb;
    private Button mCompleteBtn;
    private FrameLayout mProgressBarFl;

    /**
     * Each flag is set only by the watcher on its own field; both start false, so the button stays
     * disabled until both fields hold a length in range.
     */
    private boolean isValidPwd = false;
    private boolean isValidEnsurePwd = false;

    /**
     * Mobile number from the fragment arguments, forwarded unchanged to the change request.
     */
    private String mobile;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_pay_password, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Writes this screen's marker into the shared cache under "currentFrag" each time the view
        // is created.
        SpCache.putString("currentFrag", "FRAG_CHANGE_PAY_PASSWORD");
        initView();
    }

    private void initView() {
        mPasswordEt = findView(R.id.act_chg_paypwd_set_pwd_et);
        mEnsurePwdEt = findView(R.id.act_chg_paypwd_set_pwd_ensure_pwd_et);
        mCompleteBtn = findView(R.id.act_chg_paypwd_setpwd_complete_btn);
        mPwdSb = findView(R.id.frag_chg_paypwd_set_pwd_sb);
        mEnsurePwdSb = findView(R.id.frag_chg_paypwd_set_pwd_ensure_sb);
        // The shared title bar shows the pay-password title, and its left image becomes the back
        // control handled in onClick.
        mTitle = findView(R.id.title_bar_common_title_tv);
        mTitle.setText(R.string.action_pay_password);
        mLeftIv = findView(R.id.title_bar_left_iv);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must pass arguments here, because getArguments returns null when none were set
        // and this call would then throw.
        mobile = getArguments().getString("mobile");
        initEvent();
        // Syncs the button with the two flags once before any text is typed.
        checkCompleteBtnState();
    }

    private void initEvent() {
        mCompleteBtn.setEnabled(false);
        mLeftIv.setOnClickListener(this);
        // Both switches start unchecked, which matches the hidden input type that
        // changePwdEtInputType applies when a switch is off.
        mPwdSb.setCheckedImmediately(false);
        mPwdSb.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        changePwdEtInputType(isChecked, mPasswordEt);
                    }
                }
        );
        mEnsurePwdSb.setCheckedImmediately(false);
        mEnsurePwdSb.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        changePwdEtInputType(isChecked, mEnsurePwdEt);
                    }
                }
        );
        mPasswordEt.addTextChangedListener(
                new AfterTextChangedTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // This is a length check only: 6 to 20 characters inclusive is valid, so 5
                        // or 21 characters disable the button; whether the two entries match is
                        // checked later in onClick.
                        if (s.length() < 6 || s.length() > 20) {
                            isValidPwd = false;
                            checkCompleteBtnState();
                        } else {
                            isValidPwd = true;
                            checkCompleteBtnState();
                        }
                    }
                }
        );

        mEnsurePwdEt.addTextChangedListener(
                new AfterTextChangedTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.length() < 6 || s.length() > 20) {
                            isValidEnsurePwd = false;
                            checkCompleteBtnState();
                        } else {
                            isValidEnsurePwd = true;
                            checkCompleteBtnState();
                        }
                    }
                }
        );
    }

    /**
     * The button is enabled only when both flags are true, and the click listener is re-attached
     * on each such call, replacing the previous one.
     */
    private void checkCompleteBtnState() {
        if (isValidEnsurePwd && isValidPwd) {
            mCompleteBtn.setEnabled(true);
            mCompleteBtn.setOnClickListener(this);
        } else {
            mCompleteBtn.setEnabled(false);
        }
    }

    /**
     * Both variants keep the text class and change only whether the characters are masked;
     * afterwards the cursor is placed after the last character so typing continues at the end.
     */
    private void changePwdEtInputType(boolean isChecked, EditText passwordEt) {
        if (isChecked) {
            //显示密码
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            //隐藏密码
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        String pwd = passwordEt.getText().toString();
        passwordEt.setSelection(pwd.length());
    }

    private void setPayPassword(String mobile, String pwd) {
        // Only the MD5 hash of the typed password goes into the request, never the plain text.
        String password = MD5Util.getMd5Value(pwd);
        String userid = AccountManager.getInstance().getUserId();
        KLog.d(mobile);
        // Each of the three callbacks dismisses this progress dialog before reporting its result.
        final ProgressHUD progressHUD = ProgressHUD.show(getActivity(), "", false, false);
        NetworkRequest.getInstance(getActivity()).changePayPassword(userid, mobile, password, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                KLog.d(result);
                progressHUD.dismiss();
                ToastUtil.showToast("设置支付密码成功");
                // Listeners on the ACCOUNT_SET_PAY_PASSWORD tag receive true before this activity
                // closes.
                notifyPayPasswordChanged(true);
                getActivity().finish();
            }

            @Override
            public void onFailure(String msg) {
                progressHUD.dismiss();
                KLog.d(msg);
                ToastUtil.showToast(msg);
            }

            @Override
            public void onError(VolleyError errorInfo) {
                progressHUD.dismiss();
                KLog.d(errorInfo);
                ToastUtil.showToast(errorInfo.toString());
            }
        });
    }

    /**
     * The parameter shadows the field of the same name, so the posted value is whatever the caller
     * passes, not the field.
     */
    private void notifyPayPasswordChanged(boolean isValidEnsurePwd) {
        EventBus.getDefault().post(isValidEnsurePwd, "ACCOUNT_SET_PAY_PASSWORD");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_iv:
                KLog.d();
                // Hides the keyboard before the leave-confirmation dialog appears.
                InputMethodUtils.hideSoftInput(getView());
                final ProgressHUD dialog = ProgressHUD.showCommonDialog(getActivity(), "还未完成设置，确定要离开吗？");
                dialog.findViewById(R.id.dialog_common_ensure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming finishes the whole activity; cancelling only closes the
                        // dialog and keeps the entered text.
                        getActivity().finish();
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.dialog_common_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.act_chg_paypwd_setpwd_complete_btn:
                String pwd = mPasswordEt.getText().toString();
                String ensure = mEnsurePwdEt.getText().toString();
                // Equality is tested only here, since the watchers check nothing but length:
                // "123456" and "123457" both enable the button, but the click ends in the mismatch
                // toast and sends no request.
                if (pwd.equals(ensure)) {
                    KLog.d("密码设置正确");
                    setPayPassword(mobile, pwd);
                } else {
                    ToastUtil.showToast("两次密码不一致");
                }
                break;
        }
    }
}
