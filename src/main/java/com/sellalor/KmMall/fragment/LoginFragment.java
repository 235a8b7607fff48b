/*
 * Drives the login screen: it enables the sign-in button only while the username is non-empty, the
 * password is 6 to 20 characters and, once shown, the image verify code is filled in, and it sends
 * the credentials through NetworkRequest. Text watchers update three validity flags, and
 * checkLoginBtnState combines them after every change. Failed or errored logins raise failCount,
 * and from the third failure on, loginVerifyCodeState reveals the verify-code row and requires it.
 * The row's visibility and failCount survive recreation through the saved-instance bundle. Success
 * and the register link are handed to the LoginFragmentCallBack set by the host, so the host must
 * set it before these events.
 */
package com.sellalor.KmMall.fragment;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.activity.FindPasswordActivity;
import com.sellalor.KmMall.activity.HomeTabActivity;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.model.entity.B2CLoginInfoEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.AfterTextChangedTextWatcher;
import com.sellalor.KmMall.util.InputMethodUtils;
import com.sellalor.KmMall.util.LoadImgCodeUtil;
import com.sellalor.KmMall.util.MD5Util;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.ProgressHUD;
import com.sellalor.KmMall.view.SwitchButton;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

	private Button mLoginBtn;
	private EditText mLoginVerifyCodeEt;
	private EditText mLoginUsernameEt;
	private EditText mLoginPasswordEt;
	private TextView mRegisterWithPhoneTv;
	private LinearLayout mVerifyCodeLayoutLl;

	/**
	 * Start false because the fields begin empty, while the verify code counts as valid until its
	 * row is shown.
	 */
	private boolean isValidUsername = false;
	private boolean isValidPwd = false;
	private boolean isValidVerifyCode = true;

	private TextView mFindPwdTv;
	private SwitchButton mSwitchBtn;
	private ImageView mLoginVerifyCodeIv;

	/**
	 * Counts failed and errored login attempts since the last success; a value above 2 means the
	 * verify code is required.
	 */
	private int failCount = 0;
	private LoginFragmentCallBack loginFragmentCallBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		KLog.d("onCreateView");
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodUtils.hideSoftInput(getActivity());
			}
		});
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the raw visibility constant, so onViewCreated can compare it against 0, which is
		// View.VISIBLE.
		outState.putInt("mVerifyCodeLayoutLlState", mVerifyCodeLayoutLl.getVisibility());
		outState.putInt("failCount", failCount);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Views must be bound before the saved state below touches mVerifyCodeLayoutLl.
		initView();
		SpCache.putString("currentFrag", "LOGIN_FRAG");
		if (savedInstanceState != null) {
			int mVerifyCodeLayoutLlState = savedInstanceState.getInt("mVerifyCodeLayoutLlState");
			failCount = savedInstanceState.getInt("failCount");
			// A restored row that was visible needs a new code entry, so the code flag is cleared
			// until the user types again.
			if (mVerifyCodeLayoutLlState == 0) {
				mVerifyCodeLayoutLl.setVisibility(View.VISIBLE);
				isValidVerifyCode = false;
			} else {
				mVerifyCodeLayoutLl.setVisibility(View.GONE);
			}
		}
		KLog.d("isValidVerifyCode-------------" + isValidVerifyCode + "---failCount---------" + failCount);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing a field fires its watcher (attached in onActivityCreated, which runs before
		// onResume), so the flags drop and the button disables before any logged user name is
		// filled back in.
		if (!TextUtils.isEmpty(mLoginUsernameEt.getText().toString().trim())) {
			mLoginUsernameEt.setText("");
		}

		if (!TextUtils.isEmpty(mLoginPasswordEt.getText().toString().trim())) {
			mLoginPasswordEt.setText("");
		}

		String loggedUserName = AccountManager.getInstance().getLoggedUserName();
		KLog.d("loggedUserName----------" + loggedUserName);
		if (!TextUtils.isEmpty(loggedUserName)) {
			mLoginUsernameEt.setText(loggedUserName);
			// Places the cursor after the pre-filled name instead of at its start.
			mLoginUsernameEt.setSelection(loggedUserName.length());
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first call reflects the initial flags; initEvent may then force isValidVerifyCode to
		// true, so the state is checked again afterwards.
		checkLoginBtnState();
		initEvent();
		checkLoginBtnState();
	}

	private void initView() {
		mLoginUsernameEt = (EditText) findView(R.id.act_login_username_et);
		mLoginPasswordEt = (EditText) findView(R.id.act_login_password_et);
		mVerifyCodeLayoutLl = (LinearLayout) findView(R.id.act_login_show_verify_code_layout);
		mLoginVerifyCodeEt = (EditText) findView(R.id.act_login_verify_code_et);
		mLoginVerifyCodeIv = (ImageView) findView(R.id.act_login_verify_code_iv);
		mLoginBtn = (Button) findView(R.id.act_login_sign_in_bt);
		mRegisterWithPhoneTv = (TextView) findView(R.id.act_login_register_with_phone_bt);
		mFindPwdTv = (TextView) findView(R.id.act_login_find_psd_tv);
		mTitle = (TextView) findView(R.id.title_bar_common_title_tv);
		mSwitchBtn = (SwitchButton) findView(R.id.frag_login_show_pwd_sb);

		mTitle.setText(R.string.action_sign_in_short);
		mLeftIv = (ImageView) findView(R.id.title_bar_left_iv);

		// Only a failCount kept on this same instance can trip this, since a restored count is
		// read after initView returns.
		if (failCount > 2) {
			mVerifyCodeLayoutLl.setVisibility(View.VISIBLE);
		}

	}

	private void initEvent() {

		mLoginBtn.setEnabled(false);

		mLeftIv.setOnClickListener(this);

		// Starts with the password hidden, matching the PASSWORD input type set below when
		// unchecked.
		mSwitchBtn.setCheckedImmediately(false);
		mSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mLoginPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					mLoginPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}

				String pwd = mLoginPasswordEt.getText().toString();
				// Changing the input type resets the cursor, so it is moved back to the end of the
				// text.
				mLoginPasswordEt.setSelection(pwd.length());

			}
		});

		mLoginVerifyCodeIv.setOnClickListener(this);
		mRegisterWithPhoneTv.setOnClickListener(this);
		mFindPwdTv.setOnClickListener(this);

		mLoginUsernameEt.addTextChangedListener(new AfterTextChangedTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					isValidUsername = true;
					checkLoginBtnState();
				} else {
					isValidUsername = false;
					checkLoginBtnState();
				}
			}
		});

		mLoginPasswordEt.addTextChangedListener(new AfterTextChangedTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Length is counted in characters, inclusive range 6 to 20: "abc123" (6) is valid,
				// "abc12" (5) is not.
				if (s.length() < 6 || s.length() > 20) {
					isValidPwd = false;
					checkLoginBtnState();
				} else {
					isValidPwd = true;
					checkLoginBtnState();
				}

			}
		});

		//true:状态为尝试登录失败3次后
		if (mVerifyCodeLayoutLl.getVisibility() == View.VISIBLE) {
			mLoginVerifyCodeEt.addTextChangedListener(new AfterTextChangedTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (s.length() > 0) {
						isValidVerifyCode = true;
						checkLoginBtnState();
					} else {
						isValidVerifyCode = false;
						checkLoginBtnState();
					}
				}
			});
		} else {
			// With no code row shown, the code never blocks the button.
			isValidVerifyCode = true;
		}

	}

	// 检测所有输入框内容,确定登陆按钮状态
	private void checkLoginBtnState() {
		if (isValidUsername && isValidPwd && isValidVerifyCode) {
			mLoginBtn.setEnabled(true);
			// The click listener is attached only once the button is first enabled, so clicks on a
			// button that was never enabled do nothing.
			mLoginBtn.setOnClickListener(this);
		} else {
			mLoginBtn.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_iv:

			//关闭输入软键盘
			InputMethodUtils.hideSoftInput(getView());

			Bundle bundle = new Bundle();
			bundle.putInt("extra_tab_id", R.id.tab_my);
			// Leaving the login screen opens the home tabs with the "my" tab selected through the
			// extra_tab_id extra.
			startActivitys(HomeTabActivity.class, bundle);

			break;

		case R.id.act_login_verify_code_iv:
			// Tapping the image asks LoadImgCodeUtil for a fresh code image.
			LoadImgCodeUtil.loadImgCode(this, mLoginVerifyCodeIv);
			break;

		case R.id.act_login_sign_in_bt:
			executeLogin();
			break;

		case R.id.act_login_register_with_phone_bt://手机号注册
			registerWithPhone();
			break;

		case R.id.act_login_find_psd_tv://找回密码
			findPassword();

			break;
		}

	}

	//找回密码
	private void findPassword() {
		// The typed username, trimmed, is passed on so the recovery screen can start with it.
		String findPwdUsername = mLoginUsernameEt.getText().toString().trim();
		KLog.d("findPwdUsername-----------" + findPwdUsername);
		Bundle finPwdBundle = new Bundle();
		finPwdBundle.putString("findPwdUsername", findPwdUsername);
		startActivitys(FindPasswordActivity.class, finPwdBundle);
		// Password, any shown code and the visibility toggle are reset so they do not remain when
		// the user comes back.
		mLoginPasswordEt.setText("");
		if (mVerifyCodeLayoutLl.getVisibility() == View.VISIBLE) {
			mLoginVerifyCodeEt.setText("");
		}
		mSwitchBtn.setChecked(false);
	}

	//手机号注册
	private void registerWithPhone() {
		//转到注册界面时，清除数据
		mLoginPasswordEt.setText("");
		if (mVerifyCodeLayoutLl.getVisibility() == View.VISIBLE) {
			mLoginVerifyCodeEt.setText("");
		}
		mSwitchBtn.setChecked(false);

		if (loginFragmentCallBack != null) {
			loginFragmentCallBack.onClickRegister();
		} else {
			KLog.d("loginFragmentCallBack为空");
		}

	}

	//执行登陆
	private void executeLogin() {
		final String username = mLoginUsernameEt.getText().toString().trim();
		// Only the value from MD5Util.getMd5Value is used from here on: it is stored in
		// AccountManager before the request and sent to the server, while the raw text stays in
		// the field.
		final String password = MD5Util.getMd5Value(mLoginPasswordEt.getText().toString());

		AccountManager.getInstance().setPassword(password);
		String verifyCode = mLoginVerifyCodeEt.getText().toString().trim();
		KLog.d(username + "------------verifyCode=" + verifyCode);

		// Shows a modal progress indicator, and the button is made unclickable so a second tap
		// cannot send a duplicate request while this one is pending.
		final ProgressHUD progressHUD = ProgressHUD.show(getActivity(), "", false, false);

		mLoginBtn.setClickable(false);
		NetworkRequest.getInstance(getActivity()).login(username, password, verifyCode, new RequestCallBack<B2CLoginInfoEntity>() {

			@Override
			public void onSuccess(B2CLoginInfoEntity result) {
				// A success resets the failure count, so the code threshold starts over from zero.
				failCount = 0;
				KLog.d(result.toString());

				if (loginFragmentCallBack != null) {
					loginFragmentCallBack.onLoginSuccess(username, result);
				} else {
					KLog.d("loginFragmentCallBack为空");
				}

				mLoginBtn.setClickable(true);
				progressHUD.dismiss();
			}

			@Override
			public void onFailure(String msg) {
				KLog.d(msg);

				// A code is used once, so a visible row gets a new image and an empty entry, which
				// also disables the button through its watcher.
				if (mVerifyCodeLayoutLl.getVisibility() == View.VISIBLE) {
					LoadImgCodeUtil.loadImgCode(LoginFragment.this, mLoginVerifyCodeIv);
					mLoginVerifyCodeEt.setText("");
				}

				// The failure message is expected to be JSON of the same entity shape, and its
				// message field is shown to the user.
				B2CLoginInfoEntity entity = new Gson().fromJson(msg, B2CLoginInfoEntity.class);
				ToastUtil.showToast(entity.getMessage());

				failCount++;

				mLoginBtn.setClickable(true);
				progressHUD.dismiss();
				// The check runs after the increment: the third failure takes failCount from 2 to
				// 3, which passes the greater-than-2 test and shows the code row.
				loginVerifyCodeState();
			}

			@Override
			public void onError(VolleyError errorInfo) {
				KLog.d(errorInfo);
				if (mVerifyCodeLayoutLl.getVisibility() == View.VISIBLE) {
					LoadImgCodeUtil.loadImgCode(LoginFragment.this, mLoginVerifyCodeIv);
					mLoginVerifyCodeEt.setText("");
				}
				failCount++;

				mLoginBtn.setClickable(true);

				progressHUD.dismiss();

				// Transport errors count toward the same threshold as rejected logins, but show a
				// generic network message instead of the server's text.
				ToastUtil.showToast(getActivity().getResources().getString(R.string.network_error));

				loginVerifyCodeState();
			}
		});

	}

	//提交登陆3次失败后，要显示验证码
	private void loginVerifyCodeState() {
		if (failCount > 2) {
			//添加验证码布局可见状态,并加载验证码
			mVerifyCodeLayoutLl.setVisibility(View.VISIBLE);
			LoadImgCodeUtil.loadImgCode(LoginFragment.this, mLoginVerifyCodeIv);
			isValidVerifyCode = false;
			checkLoginBtnState();

			mLoginVerifyCodeEt.addTextChangedListener(new AfterTextChangedTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (s.length() > 0) {
						isValidVerifyCode = true;
						checkLoginBtnState();
					} else {
						isValidVerifyCode = false;
						checkLoginBtnState();
					}
				}
			});
		}
	}

	/**
	 * Must be set by the host before register or login success occur; otherwise those events are
	 * only logged.
	 */
	public void setLoginFragmentCallBack(LoginFragmentCallBack loginFragmentCallBack) {
		this.loginFragmentCallBack = loginFragmentCallBack;
	}

	/**
	 * Implemented by the host to take over after a successful login, receiving the trimmed
	 * username and the server result, and to switch to registration.
	 */
	public interface LoginFragmentCallBack {


		void onLoginSuccess(String username, B2CLoginInfoEntity userInfo);

		void onClickRegister();
	}
}
