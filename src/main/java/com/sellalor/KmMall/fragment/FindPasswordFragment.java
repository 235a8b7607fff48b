/*
 * First step of password recovery: the user enters an account name and an image verification code,
 * and the server checks the account. Next can be pressed only while both fields are non-empty, and
 * pressing it clears the code field, which disables Next again until a new code is typed. For a
 * found account, the mobile, email, id and login account go to the registered
 * FindPasswordFragmentCallBack; when the account has neither mobile nor email, or the server
 * answers 203, its warning method fires instead. A wrong code, an unknown account or a failed
 * request reloads the code image and clears the code entered.
 */
package com.sellalor.KmMall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.activity.LoginRegisterActivity;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.model.entity.AccountInfoEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.AfterTextChangedTextWatcher;
import com.sellalor.KmMall.util.InputMethodUtils;
import com.sellalor.KmMall.util.LoadImgCodeUtil;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.ProgressHUD;

import java.util.HashMap;

/**
 * 找回密码
 */
public class FindPasswordFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mImgVerifyCodeIv;
    private EditText mUserNameEt;
    private EditText mImgVerifyCodeEt;
    private Button mNextBtn;
    private boolean isValidCode = false;//图片验证码是否有效
    private boolean isValidUserName = false;//用户名是否位空,非空就可以进行下一步了
    private String findPwdUsername;//用户输入的需要找回密码的用户名


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        KLog.d();
        // Inflated with a null parent, so the layout root's layout parameters are not resolved
        // against any container.
        View view = inflater.inflate(R.layout.fragment_findpassword, null);
        return view;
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

        // A username passed by the launching activity under findPwdUsername prefills the name
        // field; initView reads this field, so it must be set first.
        Intent intent = getActivity().getIntent();
        findPwdUsername = intent.getStringExtra("findPwdUsername");


        initView();
        initEvent();


        // Loads the first verification image once the views exist.
        LoadImgCodeUtil.loadImgCode(this, mImgVerifyCodeIv);
    }

    private void initView() {

        mImgVerifyCodeEt = (EditText) findView(R.id.act_find_pwd_img_verify_code_et);
        mImgVerifyCodeEt.setText("");
        mImgVerifyCodeIv = (ImageView) findView(R.id.act_find_pwd_img_verify_code_iv);
        mUserNameEt = (EditText) findView(R.id.act_find_pwd_username_et);

        // The text watchers are added later, in initEvent, so this setText does not run them and
        // the flag has to be set by hand.
        if (findPwdUsername != null && !TextUtils.isEmpty(findPwdUsername)) {
            mUserNameEt.setText(findPwdUsername);
            isValidUserName = true;
            // Moves the cursor to the end of the prefilled name.
            mUserNameEt.setSelection(mUserNameEt.getText().length());
        }

        mNextBtn = (Button) findView(R.id.act_find_pwd_next_btn);
        mTitle = (TextView) findView(R.id.title_bar_common_title_tv);
        mTitle.setText(R.string.action_find_password);
        mLeftIv = (ImageView) findView(R.id.title_bar_left_iv);

    }

    private void initEvent() {
        // Next starts disabled even with a prefilled name, because the code field was just emptied
        // in initView.
        mNextBtn.setEnabled(false);

        mLeftIv.setOnClickListener(this);
        mImgVerifyCodeIv.setOnClickListener(this);
        mImgVerifyCodeEt.addTextChangedListener(new AfterTextChangedTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    isValidCode = true;
                } else {
                    isValidCode = false;
                }
                checkNextBtnState();
            }
        });

        mUserNameEt.addTextChangedListener(new AfterTextChangedTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    isValidUserName = true;
                } else {
                    isValidUserName = false;
                }
                checkNextBtnState();
            }
        });


    }

    /**
     * Next is usable only while both flags are true; for example, a name with an emptied code
     * field leaves it disabled. The click listener is attached each time Next is enabled, which
     * only sets the same listener again.
     */
    private void checkNextBtnState() {

        if (isValidUserName && isValidCode) {
            mNextBtn.setEnabled(true);
            mNextBtn.setOnClickListener(this);
        } else {
            mNextBtn.setEnabled(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The title bar's back icon hides the keyboard, opens LoginRegisterActivity and
            // finishes the host activity.
            case R.id.title_bar_left_iv:

                KLog.d();
                InputMethodUtils.hideSoftInput(getView());
                Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
                startActivity(intent);
                getActivity().finish();

                break;

            // Tapping the image requests a new code image.
            case R.id.act_find_pwd_img_verify_code_iv:

                LoadImgCodeUtil.loadImgCode(this, mImgVerifyCodeIv);
                break;

            case R.id.act_find_pwd_next_btn:

                findPassword();

                break;
        }
    }

    private void findPassword() {

        String loginName = mUserNameEt.getText().toString().trim();
        String imgCode = mImgVerifyCodeEt.getText().toString().trim();
        // Clearing the code runs its watcher, which disables Next while the request is in flight;
        // each server check then needs a newly typed code.
        mImgVerifyCodeEt.setText("");
        // A non-cancelable progress indicator stays up until one of the three callbacks dismisses
        // it.
        final ProgressHUD progressHUD = ProgressHUD.show(getActivity(), "", false, false);
        NetworkRequest.getInstance(getActivity()).verifyAccount(loginName, imgCode, new RequestCallBack<AccountInfoEntity>() {
            @Override
            public void onSuccess(AccountInfoEntity entity) {

                progressHUD.dismiss();
                KLog.d(entity);

                // Result code 0 means the code was rejected and 201 means the account was not
                // found; both fetch a new image and clear the entered code so the user can retry.
                if (entity.getCode() == 0) {
                    ToastUtil.showToast("验证码输入错误");
                    LoadImgCodeUtil.loadImgCode(FindPasswordFragment.this, mImgVerifyCodeIv);
                    mImgVerifyCodeEt.setText("");
                } else if (entity.getCode() == 201) {
                    ToastUtil.showToast("没有该账户");
                    LoadImgCodeUtil.loadImgCode(FindPasswordFragment.this, mImgVerifyCodeIv);
                    mImgVerifyCodeEt.setText("");
                } else if (entity.getCode() == 200) {
                    // Code 200: the account exists, and its contact details are collected for the
                    // next step.
                    KLog.d("entity----" + entity.toString());

                    String mobile = entity.getReturnObject().getUser().getMobile();
                    String email = entity.getReturnObject().getUser().getEmail();
                    String userId = entity.getReturnObject().getUser().getLoginId();
                    String userName = entity.getReturnObject().getUser().getLoginAccount();

                    // Packs the details under the keys mobile, email, uid and userName for
                    // onPassMobileAndEmail.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("mobile", mobile);
                    map.put("email", email);
                    map.put("uid", userId);
                    map.put("userName", userName);

                    KLog.d("mobile=" + mobile + "------email=" + email + "--------uid=" + userId + "----------userName=" + userName);
                    // With both mobile and email empty the warning callback fires; a non-empty
                    // mobile or email is enough to pass the map on.
                    if (TextUtils.isEmpty(mobile) && TextUtils.isEmpty(email)) {

                        if (findPasswordFragmentCallBack != null) {
                            findPasswordFragmentCallBack.onFindPasswordWarning();
                        }
                    } else {
                        if (findPasswordFragmentCallBack != null) {
                            findPasswordFragmentCallBack.onPassMobileAndEmail(map);
                        }

                    }


                } else if (entity.getCode() == 203) {
                    // Code 203 also triggers the warning; for any other code the callback only
                    // dismisses the progress indicator.
                    if (findPasswordFragmentCallBack != null) {
                        findPasswordFragmentCallBack.onFindPasswordWarning();
                    }
                }

            }

            @Override
            public void onFailure(String msg) {
                // A failed request and a network error are handled alike: the code image and field
                // are reset and the message is shown as a toast.
                progressHUD.dismiss();
                LoadImgCodeUtil.loadImgCode(FindPasswordFragment.this, mImgVerifyCodeIv);
                mImgVerifyCodeEt.setText("");
                ToastUtil.showToast(msg);
                KLog.d(msg);
            }

            @Override
            public void onError(VolleyError errorInfo) {
                progressHUD.dismiss();
                LoadImgCodeUtil.loadImgCode(FindPasswordFragment.this, mImgVerifyCodeIv);
                mImgVerifyCodeEt.setText("");
                ToastUtil.showToast(errorInfo.toString());
                KLog.d(errorInfo);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    //外部需要监听的回到函数
    public interface FindPasswordFragmentCallBack {
        void onFindPasswordWarning();//当不在Activity处理是，响应不合法的
        void onPassMobileAndEmail(HashMap<String, String> map);
    }

    /**
     * Receiver for recovery results, set through the setter; while it is null, found accounts and
     * warnings are not passed anywhere.
     */
    private FindPasswordFragmentCallBack findPasswordFragmentCallBack;

    public void setFindPasswordFragmentCallBack(FindPasswordFragmentCallBack findPasswordFragmentCallBack) {
        this.findPasswordFragmentCallBack = findPasswordFragmentCallBack;
    }
}
