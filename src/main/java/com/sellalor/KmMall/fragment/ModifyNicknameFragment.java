/*
 * Lets the user edit a nickname handed in through the "nickname" argument and reports the result
 * to a host callback. The confirm button sends the trimmed new name only when it is non-empty and
 * no longer than 16 characters; otherwise it shows a toast and sends nothing. Both the title-bar
 * back icon and the hardware back key send the original nickname unchanged and then pop the back
 * stack, so the host always hears one value on leaving by either route. The arguments must contain
 * a bundle when onViewCreated runs.
 */
package com.sellalor.KmMall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.util.ToastUtil;

public class ModifyNicknameFragment extends BaseFragment {


	private EditText mModifyNicknameEt;
	private Button mModifyNicknameCompleteBtn;
	private String originalNickname;
	private ModifyNicknameFragmentCallBack modifyNicknameFragmentCallBack;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
			savedInstanceState) {
		return inflater.inflate(R.layout.fragment_modify_nickname, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mTitle = (TextView) findView(R.id.title_bar_common_title_tv);
		mLeftIv = (ImageView) findView(R.id.title_bar_left_iv);
		mTitle.setText(getResources().getString(R.string.edit_nickname));


		mModifyNicknameEt = (EditText) findView(R.id.frag_modify_nickname_et);
		mModifyNicknameCompleteBtn = (Button) findView(R.id.frag_modify_nickname_ensure_btn);
		// getArguments() is used without a check, so the fragment must be created with an
		// arguments bundle; a missing "nickname" key leaves the field empty.
		originalNickname = getArguments().getString("nickname");
		mModifyNicknameEt.setText(originalNickname);

		mModifyNicknameCompleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming happens first, so "  " counts as empty and "  Ann " is sent as "Ann".
				String currentNickname = mModifyNicknameEt.getText().toString().trim();
				if (TextUtils.isEmpty(currentNickname) || currentNickname == null) {
					ToastUtil.showToast(getResources().getString(R.string.please_enter_nickName));
				} else {
					// Length is counted in characters after trimming: 16 is accepted, 17 triggers
					// the re-enter toast.
					if (currentNickname.length() > 16) {
						ToastUtil.showToast(getResources().getString(R.string.please_enter_nickName_again));
					} else {
						// Confirming does not pop this fragment; leaving the screen is up to the
						// host once it receives the name.
						if (modifyNicknameFragmentCallBack != null) {
							modifyNicknameFragmentCallBack.onChangeNickname(currentNickname);
						}
					}
				}

			}
		});

		mLeftIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Backing out reports the starting nickname, so the host can treat leaving as no
				// change.
				if (modifyNicknameFragmentCallBack != null) {
					modifyNicknameFragmentCallBack.onChangeNickname(originalNickname);
				}

				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//处理物理键返回
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key release is handled, so one back press sends the callback once
				// instead of on both down and up.
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					if (modifyNicknameFragmentCallBack != null) {
						modifyNicknameFragmentCallBack.onChangeNickname(originalNickname);
					}
					getActivity().getSupportFragmentManager().popBackStack();
					// Consuming the event stops the activity's own back handling from popping a
					// second time.
					return true;
				}
				return false;
			}
		});
	}


	public void setModifyNicknameFragmentCallBack(ModifyNicknameFragmentCallBack modifyNicknameFragmentCallBack) {
		this.modifyNicknameFragmentCallBack = modifyNicknameFragmentCallBack;
	}

	/**
	 * Implemented by the host; it is called with the new name on confirm and with the original
	 * name on either back route.
	 */
	public interface ModifyNicknameFragmentCallBack {
		void onChangeNickname(String nickname);
	}
}
