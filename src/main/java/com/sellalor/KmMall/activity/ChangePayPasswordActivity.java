/*
 * Runs a two-step pay-password change. start() packs the mobile number into the launch intent, and
 * onCreate reads it through initView and hands it to the verify-code fragment as its "mobile"
 * argument. That fragment calls onSetPayPassword, which swaps in the password form and writes its
 * tag under the shared "currentFrag" preference key. onBackPressed checks the key to ask for
 * confirmation before leaving, and onDestroy removes it so later visits start clean.
 */
package com.sellalor.KmMall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.fragment.ChangePayPasswordFragment;
import com.sellalor.KmMall.fragment.ChangePayPwdMsgVerifyCodeFragment;
import com.sellalor.KmMall.view.ProgressHUD;

public class ChangePayPasswordActivity extends BaseActivity implements ChangePayPwdMsgVerifyCodeFragment.ChgPayPwdReceiveMsgVerifyCodeFragmentCallback{
	private String userMobile;
	private FragmentManager mFragmentManager;
	
	/**
	 * Static entry point. Both values travel as intent extras; only "userMobile" is read back in
	 * initView.
	 */
	public static void start(Context context, String userMobile, boolean isMobileValidate){
		Intent chgPayPwdIntent = new Intent(context, ChangePayPasswordActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("userMobile", userMobile);
		bundle.putBoolean("isMobileValidate", isMobileValidate);
		chgPayPwdIntent.putExtras(bundle);
		context.startActivity(chgPayPwdIntent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_change_paypassword);
		this.showToolbar(false);
		// This must run before the fragment is built, because it fills userMobile. When the intent
		// has no extras, userMobile stays null and the first fragment gets a null "mobile"
		// argument.
		this.initView();
		mFragmentManager = getSupportFragmentManager();
		if (savedInstanceState == null) {
			ChangePayPwdMsgVerifyCodeFragment chgPayPwdFragment = new ChangePayPwdMsgVerifyCodeFragment();
			Bundle bundle = new Bundle();
			bundle.putString("mobile", userMobile);
			chgPayPwdFragment.setArguments(bundle);
			// The callback is set only on a fresh start; on recreation the restored fragment is
			// not given this activity as its callback here.
			chgPayPwdFragment.setReceiveMsgVerifyCodeFragmentCallback(this);
			mFragmentManager.beginTransaction().replace(R.id.activity_change_paypassword_layout, chgPayPwdFragment, "CHANG_PAY_PASSWORD_FRAG").commit();
		}
	}
	
	private void initView(){
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			userMobile = bundle.getString("userMobile");
		}
	}
	
	@Override
	public void onSetPayPassword(String phoneNumber) {
		ChangePayPasswordFragment fragment = new ChangePayPasswordFragment();
		Bundle bundle = new Bundle();
		bundle.putString("mobile", phoneNumber);
		fragment.setArguments(bundle);
		// The form receives the phone number passed back through the callback, not the stored
		// userMobile, and is added to the back stack under its class name.
		mFragmentManager.beginTransaction().replace(R.id.activity_change_paypassword_layout, fragment, "FRAG_CHANGE_PAY_PASSWORD").addToBackStack("ChangePayPasswordFragment").commit();
		// This value must match the string compared in onBackPressed exactly, or the
		// leave-confirmation dialog will not appear.
		SpCache.putString("currentFrag", "FRAG_CHANGE_PAY_PASSWORD");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so the next visit does not start with the second step's back handling.
		SpCache.remove("currentFrag");
	}

	@Override
	public void onBackPressed() {
		// Only the second step is guarded. During the verify-code step the key is absent, the
		// empty default fails the comparison, and back behaves normally.
		if (SpCache.getString("currentFrag", "").equals("FRAG_CHANGE_PAY_PASSWORD")) {
			final ProgressHUD dialog = ProgressHUD.showCommonDialog(ChangePayPasswordActivity.this, "还未完成设置，确定要离开吗？");
			dialog.findViewById(R.id.dialog_common_ensure).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					ChangePayPasswordActivity.this.finish();
				}
			});
			dialog.findViewById(R.id.dialog_common_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}else{
			super.onBackPressed();
		}
	}
}
