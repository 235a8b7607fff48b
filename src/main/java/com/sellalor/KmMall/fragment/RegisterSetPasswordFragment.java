/*
 * Final step of phone registration: the user types a password twice, and the complete button is
 * enabled only while both fields hold 6 to 20 characters. On tap, the two entries must match
 * exactly; the password is then MD5-hashed and sent with the phone and SMS code taken from the
 * arguments. On success, the login data is handed to AccountManager, a login-state event is
 * posted, and HomeTabActivity opens on the "my" tab. The back arrow asks for confirmation before
 * popping the back stack through the "RegisterWithPhoneFragment" entry.
 */
package com.sellalor.KmMall.fragment;

import android.content.Intent;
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
import com.sellalor.KmMall.activity.HomeTabActivity;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.model.entity.B2CLoginInfoEntity;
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

public class RegisterSetPasswordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Inclusive bounds on password length, applied the same way to both fields.
     */
    private final static int MIN_LENGTH=6;
    private final static int MAX_LENGTH=20;
    private EditText mPasswordEt;
    private EditText mEnsurePwdEt;
    private Button mCompleteBtn;
    private SwitchButton mPwdSb;
    private SwitchButton mEnsurePwdSb;
    private String mobile;
    private String msgCode;
    private FrameLayout mProgressBarFl;
    /**
     * Each flag mirrors whether its field's current length is within MIN_LENGTH..MAX_LENGTH;
     * checkCompleteBtnState needs both to be true.
     */
    private boolean isValidPwd = false;
    private boolean isValidEnsurePwd = false;

    public RegisterSetPasswordFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_password, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SpCache.putString("currentFrag", "FRAG_SET_PASSWORD");
        initView();
    }

    private void initView() {
        mPasswordEt = (EditText) findView(R.id.act_register_set_pwd_et);
        mEnsurePwdEt = (EditText) findView(R.id.act_register_set_pwd_ensure_pwd_et);
        mCompleteBtn = (Button) findView(R.id.act_register_setpwd_complete_btn);
        mPwdSb=(SwitchButton)findView(R.id.frag_resgiter_set_pwd_sb);
        mEnsurePwdSb=(SwitchButton)findView(R.id.frag_resgiter_set_pwd_ensure_sb);
        mTitle=(TextView)findView(R.id.title_bar_common_title_tv);
        mTitle.setText(R.string.action_register_with_phone_number);
        mLeftIv=(ImageView)findView(R.id.title_bar_left_iv);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires an arguments Bundle; missing "phone" or "msgCode" keys leave those fields null,
        // and they are passed to register unchanged.
        Bundle bundle = getArguments();
        mobile = bundle.getString("phone");
        msgCode = bundle.getString("msgCode");
        KLog.d(mobile + "--------------" + msgCode);
        initEvent();
        // Both flags are still false at this point, so this call keeps the complete button
        // disabled until both fields are filled.
        checkCompleteBtnState();

    }

    private void initEvent() {
        mCompleteBtn.setEnabled(false);
        mLeftIv.setOnClickListener(this);
        // Both switches are set to unchecked before their listeners are attached, so this call
        // does not trigger changePwdEtInputType.
        mPwdSb.setCheckedImmediately(false);
        mPwdSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changePwdEtInputType(isChecked, mPasswordEt);
            }
        });

        mEnsurePwdSb.setCheckedImmediately(false);
        mEnsurePwdSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changePwdEtInputType(isChecked, mEnsurePwdEt);
            }
        });

        mPasswordEt.addTextChangedListener(new AfterTextChangedTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Length alone decides validity, e.g. 5 characters gives false, 6 or 20 give true,
                // and 21 gives false; every change re-evaluates the button.
                if(s.length()>=MIN_LENGTH&&s.length()<=MAX_LENGTH){
                    isValidPwd=true;
                    checkCompleteBtnState();
                }else{
                    isValidPwd=false;
                    checkCompleteBtnState();
                }
            }
        });
        mEnsurePwdEt.addTextChangedListener(new AfterTextChangedTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()>=MIN_LENGTH&&s.length()<=MAX_LENGTH){
                    isValidEnsurePwd=true;
                    checkCompleteBtnState();
                }else{
                    isValidEnsurePwd=false;
                    checkCompleteBtnState();
                }
            }
        });
    }

    /**
     * Called on every edit of either field, so the button follows the latest lengths; the click
     * listener is attached each time it becomes enabled.
     */
    private void checkCompleteBtnState(){
        if(isValidEnsurePwd&&isValidPwd){
            mCompleteBtn.setEnabled(true);
            mCompleteBtn.setOnClickListener(this);
        }else{
            mCompleteBtn.setEnabled(false);
        }
    }

    /**
     * A checked switch shows the text as plain characters and an unchecked one masks it, both
     * within the text input class.
     */
    private void changePwdEtInputType(boolean isChecked, EditText passwordEt) {
        if (isChecked) {
            passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        // After the input type changes, the cursor is moved to the end of the existing text so
        // typing continues after it.
        String pwd = passwordEt.getText().toString();
        passwordEt.setSelection(pwd.length());
    }

    private void register(String mobile, String msgCode, String pwd) {
        // Only the MD5 value of the password is passed to the request; the plain text stays local.
        final String password = MD5Util.getMd5Value(pwd);
        KLog.d(mobile);
        // The progress dialog is not cancelable, and each of the three callbacks dismisses it.
        final ProgressHUD progressHUD = ProgressHUD.show(getActivity(), "", false, false);
        NetworkRequest.getInstance(getActivity()).register(mobile, msgCode, password, new RequestCallBack<B2CLoginInfoEntity>() {
            @Override
            public void onSuccess(B2CLoginInfoEntity result) {
                KLog.d(result);
                progressHUD.dismiss();
                ToastUtil.showToast("注册成功");
                registerSuccess(result);
            }

            @Override
            public void onFailure(String msg) {
                progressHUD.dismiss();
                // completeRegister disabled the button before the request, so failure and error
                // re-enable it to allow another attempt.
                mCompleteBtn.setEnabled(true);
                KLog.d(msg);
                ToastUtil.showToast(msg);
            }

            @Override
            public void onError(VolleyError errorInfo) {
                progressHUD.dismiss();
                mCompleteBtn.setEnabled(true);
                KLog.d(errorInfo);
                ToastUtil.showToast(errorInfo.toString());
            }
        });
    }

    //--------------------------------------------------注册成功之后进入我的中心---------------------------
    private void registerSuccess(B2CLoginInfoEntity result) {
        KLog.d(result.toString());
        // Sets the remark on the returned object to "01" before AccountManager processes the login
        // data.
        result.getReturnObject().setB2c_login_remark("01");
        AccountManager.getInstance().handleB2cLoginData(result);
        // Posts true under the "ACCOUNT_LOGIN_STATE_CHANGE" tag so EventBus subscribers to that
        // tag learn the user is now logged in.
        EventBus.getDefault().post(true,"ACCOUNT_LOGIN_STATE_CHANGE");
        Bundle bundle = new Bundle();
        // HomeTabActivity receives R.id.tab_my under "extra_tab_id" as the tab to show.
        bundle.putInt("extra_tab_id", R.id.tab_my);
        Intent intent = new Intent(getActivity(), HomeTabActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_iv:
                KLog.d();
                leaveRegister();
                break;
            case R.id.act_register_setpwd_complete_btn:
                completeRegister();
                break;
        }
    }

    private void leaveRegister() {
        InputMethodUtils.hideSoftInput(getView());
        final ProgressHUD dialog = ProgressHUD.showCommonDialog(getActivity(), "还未完成注册，确定要离开吗？");
        dialog.findViewById(R.id.dialog_common_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the named entry is popped
                // along with every entry above it.
                getActivity().getSupportFragmentManager().popBackStack("RegisterWithPhoneFragment", 1);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.dialog_common_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }


    private void completeRegister() {
        String pwd = mPasswordEt.getText().toString();
        String ensure = mEnsurePwdEt.getText().toString();
        KLog.d();
        // Disabling before the check blocks double taps while the request runs; the button is
        // re-enabled on a mismatch or when the request fails.
        mCompleteBtn.setEnabled(false);
        // Exact string comparison without trimming, so any difference in case or spaces counts as
        // a mismatch.
        if (!pwd.equals(ensure)) {
            ToastUtil.showToast("两次密码不一致");
            mCompleteBtn.setEnabled(true);
        } else {
            KLog.d("密码设置正确");
            register(mobile, msgCode, pwd);
        }
    }

}
