/*
 * Sets a new password in one of two modes, chosen by the "type" argument: "FIND_PWD" or
 * "CHANGE_PWD". onActivityCreated reads the arguments, binds the views and sets the title. It then
 * wires the listeners and stores the mode in flag, along with the uid for that mode and, in change
 * mode, the old password. Both password fields must be 6 to 20 characters long to enable the
 * complete button, and they must match when it is clicked. The new password is then MD5-hashed and
 * sent through resetPwdForFindPwd or modifyLoginPwd, and the server's result is forwarded to
 * ResetPasswordFragmentCallBack. The back icon asks for confirmation, and leaving then depends on
 * flag.
 */
package com.sellalor.KmMall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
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
import com.sellalor.KmMall.activity.LoginRegisterActivity;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.AfterTextChangedTextWatcher;
import com.sellalor.KmMall.util.InputMethodUtils;
import com.sellalor.KmMall.util.MD5Util;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.ProgressHUD;
import com.sellalor.KmMall.view.SwitchButton;

/**
 * 重置密码Fragment
 */
public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener {
    private EditText mNewPwdEt;
    private EditText mEnsurePwdEt;
    private Button mCompleteBtn;
    private SwitchButton mNewPwdSb;
    private SwitchButton mEnsurePwdSb;
    private String type;
    /**
     * Read from the "findPwd_uid" argument in FIND_PWD mode and sent to resetPwdForFindPwd.
     */
    private String findPwdUid;
    private String changePwdUid;
    /**
     * Read from the "oldPassword" argument and passed unchanged to modifyLoginPwd; only the new
     * password is hashed here.
     */
    private String oldPwd;
    private long uid;
    private boolean isValidPwd = false;
    private boolean isValidEnsurePwd = false;
    private ResetPasswordFragmentCallBack resetPasswordFragmentCallBack;
    /**
     * FIND_PWD and CHANGE_PWD equal the values that onActivityCreated stores in flag.
     */
    private final static int FIND_PWD = 1;
    private final static int CHANGE_PWD = 2;
    /**
     * Stays 0 when type is missing or unrecognised. In that case neither mode branch in onClick
     * runs, so completing or confirming the leave dialog does nothing.
     */
    private int flag = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reset_password, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // The host must supply arguments. A missing or unknown type only produces a toast after
        // the views are set up.
        type = bundle.getString("type");
        mNewPwdEt = (EditText) findView(R.id.frag_reset_pwd_new_pwd_et);
        mEnsurePwdEt = (EditText) findView(R.id.frag_reset_pwd_ensure_new_pwd_et);
        mCompleteBtn = (Button) findView(R.id.frag_reset_pwd_complete_btn);
        mNewPwdSb = (SwitchButton) findView(R.id.frag_reset_pwd_new_pwd_sb);
        mEnsurePwdSb = (SwitchButton) findView(R.id.frag_reset_pwd_ensure_new_pwd_sb);
        mTitle = (TextView) findView(R.id.title_bar_common_title_tv);
        // 初始化顶部标题
        if (!TextUtils.isEmpty(type) && type.equals("FIND_PWD")) {
            mTitle.setText(R.string.action_find_password);
        } else if (!TextUtils.isEmpty(type) && type.equals("CHANGE_PWD")) {
            mTitle.setText(R.string.action_mod_login_password);
        }
        mLeftIv = (ImageView) findView(R.id.title_bar_left_iv);

        // Both validity flags are still false at this point, so this disables the complete button
        // before any input.
        checkCompleteBtnState();
        initEvent();
        //区分重置密码的入口点,得到对应的重置密码所需的uid
        if (!TextUtils.isEmpty(type) && type.equals("FIND_PWD")) {
            // Falls back to "" when the argument is absent, so findPwdUid is never null in this
            // mode.
            findPwdUid = bundle.getString("findPwd_uid", "");
            flag = 1;
        } else if (!TextUtils.isEmpty(type) && type.equals("CHANGE_PWD")) {
            changePwdUid = bundle.getString("changePwd_uid", "");
            oldPwd = bundle.getString("oldPassword", "");
            flag = 2;
        } else {
            ToastUtil.showToast("重置密码类型为空");
        }
    }

    private void initEvent() {
        mLeftIv.setOnClickListener(this);
        // The switch is set unchecked before its listener is attached, so this call cannot trigger
        // changePwdEtInputType.
        mNewPwdSb.setCheckedImmediately(false);
        mNewPwdSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changePwdEtInputType(isChecked, mNewPwdEt);
            }
        });

        mEnsurePwdSb.setCheckedImmediately(false);
        mEnsurePwdSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changePwdEtInputType(isChecked, mEnsurePwdEt);
            }
        });

        mNewPwdEt.addTextChangedListener(new AfterTextChangedTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The bounds are inclusive character counts: 5 characters fail, 6 and 20 pass, and
                // 21 fail.
                if (s.length() >= 6 && s.length() <= 20) {
                    isValidPwd = true;
                    checkCompleteBtnState();
                } else {
                    isValidPwd = false;
                    checkCompleteBtnState();
                }
            }
        });

        mEnsurePwdEt.addTextChangedListener(new AfterTextChangedTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 6 && s.length() <= 20) {
                    isValidEnsurePwd = true;
                    checkCompleteBtnState();
                } else {
                    isValidEnsurePwd = false;
                    checkCompleteBtnState();
                }
            }
        });
    }

    /**
     * 改变密码输入框的输入类型
     */
    private void changePwdEtInputType(boolean isChecked, EditText passwordEt) {
        if (isChecked) {
            // A checked switch shows the password as plain text, and an unchecked switch masks it
            // again.
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        String pwd = passwordEt.getText().toString();
        // Puts the cursor back at the end of the text after the input type change.
        passwordEt.setSelection(pwd.length());
    }

    /**
     * 检查完成按钮能否可点击，以及设置监听器
     */
    private void checkCompleteBtnState() {
        if (isValidPwd && isValidEnsurePwd) {
            mCompleteBtn.setEnabled(true);
            // The click listener is attached only when the button is enabled, which is why onClick
            // can assume both lengths are valid.
            mCompleteBtn.setOnClickListener(this);
        } else {
            mCompleteBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_iv:
                KLog.d();
                InputMethodUtils.hideSoftInput(getView());
                // Confirmation dialog: cancel only closes it, while ensure leaves according to
                // flag.
                final ProgressHUD dialog = ProgressHUD.showCommonDialog(getActivity(), "还没完成重置密码，确定要离开吗？");
                dialog.findViewById(R.id.dialog_common_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.dialog_common_ensure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (flag == FIND_PWD) {
                            // In find mode the login and registration screen is started without
                            // finishing the current activity.
                            Intent intent = new
                                Intent(getActivity(), LoginRegisterActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        } else if (flag == CHANGE_PWD) {
                            // In change mode the host activity is finished.
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    }
                });
                break;
            case R.id.frag_reset_pwd_complete_btn:
                String newPwd = mNewPwdEt.getText().toString();
                String ensurePwd = mEnsurePwdEt.getText().toString();
                // Matching is checked only on click, not in the watchers. For example, "abcdef"
                // and "abcdeg" enable the button but stop here with a toast.
                if (!newPwd.equals(ensurePwd)) {
                    ToastUtil.showToast("两次输入密码不一致");
                    break;
                }
                if (flag == FIND_PWD) {
                    findPwdResetPwd(newPwd);
                } else if (flag == CHANGE_PWD) {
                    // The plain new password is passed here; changePwd hashes it before sending.
                    changePwd(changePwdUid, newPwd, oldPwd);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 通过“忘记密码”重置密码
     */
    private void findPwdResetPwd(String newPwd) {
        KLog.d("uid-------------" + findPwdUid);
        // Only the MD5 value of the new password leaves the device in this request.
        String password = MD5Util.getMd5Value(newPwd);
        final ProgressHUD progressHUD = ProgressHUD.show(getActivity(), "", false, false);
        NetworkRequest.getInstance(getActivity()).resetPwdForFindPwd(findPwdUid, password, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                KLog.d(result);
                if (resetPasswordFragmentCallBack != null) {
                    resetPasswordFragmentCallBack.onResetPwdSuccess(result);
                } else {
                    KLog.d("resetPasswordFragmentCallBack为空");
                }
                // In this mode the dialog is dismissed after the host callback runs, whereas
                // changePwd dismisses it first.
                progressHUD.dismiss();
            }

            @Override
            public void onFailure(String msg) {
                KLog.d(msg);
                progressHUD.dismiss();
                ToastUtil.showToast(msg);
            }

            @Override
            public void onError(VolleyError errorInfo) {
                KLog.d(errorInfo);
                progressHUD.dismiss();
                ToastUtil.showToast(errorInfo.toString());
            }
        });
    }

    /**
     * 通过修改登录密码
     */
    private void changePwd(String uid, String pwd, String oldpwd) {
        String password = MD5Util.getMd5Value(pwd);
        final ProgressHUD progressHUD = ProgressHUD.show(getActivity(), "", false, false);
        // Sends the uid, the hashed new password and the old password exactly as received in the
        // arguments.
        NetworkRequest.getInstance(getActivity()).modifyLoginPwd(uid, password, oldpwd, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                KLog.d(result);
                progressHUD.dismiss();
                if (resetPasswordFragmentCallBack != null) {
                    resetPasswordFragmentCallBack.onResetPwdSuccess(result);
                } else {
                    KLog.d("resetPasswordFragmentCallBack为空");
                }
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
     * Implemented by the host to receive the server's raw success string after either mode
     * finishes.
     */
    public interface ResetPasswordFragmentCallBack {
        /**
         * 密码重置成功
         *
         * @param result 服务器返回的结果
         */
        public void onResetPwdSuccess(String result);
    }

    /**
     * Must be set before the user completes, otherwise a successful reset is only logged and the
     * screen stays open.
     */
    public void setResetPasswordFragmentCallBack(ResetPasswordFragmentCallBack resetPasswordFragmentCallBack) {
        this.resetPasswordFragmentCallBack = resetPasswordFragmentCallBack;
    }

}
