/*
 * Runs a two-step password change inside one fragment container. The first fragment reports the
 * user id and old password through onSetPassWord, which swaps in a reset fragment carrying both
 * values and writes its tag under the shared "currentFrag" preference key. onBackPressed reads
 * that key to choose between a leave-confirmation dialog and normal back handling, and onDestroy
 * removes it. A successful reset reported through onResetPwdSuccess shows a toast and closes the
 * activity.
 */
package com.sellalor.KmMall.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.fragment.ChangePasswordFragment;
import com.sellalor.KmMall.fragment.ResetPasswordFragment;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.view.ProgressHUD;

public class ChangePasswordActivity extends BaseActivity implements ChangePasswordFragment.ChangePasswordFragmentCallBack, ResetPasswordFragment.ResetPasswordFragmentCallBack {
	private FragmentManager mFragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_change_password);
		this.showToolbar(false);

		mFragmentManager = getSupportFragmentManager();
		// On recreation the fragment manager restores the existing fragment itself, so the first
		// step is added only on a fresh start to avoid stacking a second copy.
		if (savedInstanceState == null) {
			ChangePasswordFragment changePwdFragment = new ChangePasswordFragment();
			changePwdFragment.setChangePasswordFragmentCallBack(this);
			mFragmentManager.beginTransaction().replace(R.id.act_change_password_layout, changePwdFragment, "CHANGEPWD_FRAG").commit();

		}
	}

	@Override
	public void onSetPassWord(String userId, String oldPassWord) {
		ResetPasswordFragment fragment = new ResetPasswordFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", "CHANGE_PWD");
		bundle.putString("changePwd_uid", userId);
		bundle.putString("oldPassword", oldPassWord);
		fragment.setArguments(bundle);
		// The second step goes on the back stack, but while "currentFrag" holds this tag, back
		// presses are caught by onBackPressed before the back stack is popped.
		mFragmentManager.beginTransaction().replace(R.id.act_change_password_layout, fragment, "FRAG_RESET_PASSWORD").addToBackStack("ResetPasswordFragment").commit();
		SpCache.putString("currentFrag", "FRAG_RESET_PASSWORD");
		// commit only schedules the transaction, so attaching the callback right after it still
		// happens before the fragment can report success.
		fragment.setResetPasswordFragmentCallBack(this);
	}

	@Override
	public void onResetPwdSuccess(String result) {
		
		ToastUtil.showToast("修改密码成功");
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so the next visit does not start with the second step's back handling.
		SpCache.remove("currentFrag");
	}

	@Override
	public void onBackPressed() {
		// The empty default means a missing key falls through to the normal back behaviour;
		// confirming the dialog finishes the whole activity instead of popping back to the first
		// step.
		if (SpCache.getString("currentFrag", "").equals("FRAG_RESET_PASSWORD")) {
			final ProgressHUD dialog = ProgressHUD.showCommonDialog(ChangePasswordActivity.this, "还没完成重置密码，确定要离开吗？");
			dialog.findViewById(R.id.dialog_common_ensure).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					ChangePasswordActivity.this.finish();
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
