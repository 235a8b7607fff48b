/*
 * Wraps the add/edit address layout. It finds the widgets, turns clicks on the area field and
 * confirm button into presenter calls, and gives the fragment setters and getters for every form
 * field. Province, city and county are held in fields, set either by the picker or by setAddress,
 * and shown joined in the read-only area field. It also shows the loading dialog and the result
 * toast.
 */
package com.sellalor.KmMall.fragment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.qqtheme.framework.picker.AddressPicker;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.util.InputMethodUtils;
import com.sellalor.KmMall.util.ResourceUtil;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.view.dialog.LoadingDialog;
import com.library.ui.mvp.BaseView;

import java.util.ArrayList;

public class AddDeliveryAddressView extends BaseView<AddDeliveryAddressPresenter>{

	private EditText mPersonEt;
	private EditText mMobileEt;
	private EditText mAreaEt;
	private EditText mDetailAddressEt;
	private CheckBox mDefaultCb;    //设为默认地址
	private Button mConfirmButton;
	private LoadingDialog mLoadingDialog;

	private AddressPicker mAddressPicker;

	/**
	 * The last chosen region parts. The fragment reads them when building the entity, and the
	 * picker uses them as its preselection.
	 */
	private String mProvince;
	private String mCity;
	private String mCounty;
	public AddDeliveryAddressView(@NonNull AddDeliveryAddressPresenter iBasePresenter) {
		super(iBasePresenter);
	}

	/**
	 * 获取相应的View
	 */
	@Override
	protected void findViews() {
		mPersonEt = findView(R.id.frag_address_manager_person_name_et);
		mMobileEt = findView(R.id.frag_address_manager_mobile_et);
		mAreaEt = findView(R.id.frag_address_manager_area_et);
		mDetailAddressEt = findView(R.id.frag_address_manager_detail_et);
		mDefaultCb = findView(R.id.frag_address_manager_default_cb);
		mConfirmButton = findView(R.id.frag_address_manager_confirm_btn);
	}

	/**
	 * 进行view的初始化
	 */
	@Override
	protected void setupViews() {
		// The area field cannot be typed into or long-pressed; a tap opens the area selection
		// instead.
		mAreaEt.setFocusableInTouchMode(false);
		mAreaEt.setFocusable(false);
		mAreaEt.setLongClickable(false);
		setEventListener();
	}

	private void setEventListener() {
		mAreaEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden and any earlier area error is cleared before the click is
				// forwarded; nothing is forwarded once isDestroy reports true.
				InputMethodUtils.hideSoftInput(mRootView);
				mAreaEt.setError(null);
				if(isDestroy())return;
				mPresenter.onClickSelectAddress();
			}
		});

		mConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPresenter.onClickCommitAddress();
			}
		});

		mDefaultCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				changeCbText(isChecked);
			}
		});
	}

	/**
	 * 改变Cb上的文字
	 * @param isChecked
	 */
	private void changeCbText(boolean isChecked){
		if(isChecked){
			mDefaultCb.setText(ResourceUtil.getString(R.string.default_address));
		}else {
			mDefaultCb.setText(ResourceUtil.getString(R.string.set_to_default_address));
		}
	}
	/**
	 * 显示地址选择
	 */
	public void showAddressSelector(ArrayList<AddressPicker.Province> provinces){
		// The picker is built once, and only when the context is an Activity. The provinces list
		// is used only at that first build; later calls reuse the same picker.
		if(mAddressPicker == null && getContext() instanceof Activity){
			mAddressPicker = new AddressPicker((Activity)getContext(),provinces);
			mAddressPicker.setAnimationStyle(R.style.bottom_in_style);
			mAddressPicker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
				@Override
				public void onAddressPicked(String province, String city, String county) {
					mProvince = province;
					mCity = city;
					mCounty = county;
					showAddress();

				}
			});
		}
		if(mAddressPicker != null){
			// The previous choice is preselected only when all three parts are non-empty.
			if(!TextUtils.isEmpty(mProvince) && !TextUtils.isEmpty(mCity) && !TextUtils.isEmpty(mCounty)){
				mAddressPicker.setSelectedItem(mProvince,mCity,mCounty);
			}
			mAddressPicker.show();
		}
	}

	/**
	 * 显示地址
	 */
	private void showAddress() {
		// Empty parts are skipped; for example province "P", an empty city and county "C" give
		// "PC".
		StringBuilder addressBuilder = new StringBuilder();
		if(!TextUtils.isEmpty(mProvince)){
			addressBuilder.append(mProvince);
		}
		if(!TextUtils.isEmpty(mCity)){
			addressBuilder.append(mCity);
		}
		if(!TextUtils.isEmpty(mCounty)){
			addressBuilder.append(mCounty);
		}
		mAreaEt.setText(addressBuilder.toString());
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_add_delivery;
	}

	/**
	 * The dialog is created on first use and is not shown twice.
	 */
	public void showLoading(){
		if(mLoadingDialog == null){
			mLoadingDialog = new LoadingDialog(getContext());
		}
		if(!mLoadingDialog.isShowing()){
			mLoadingDialog.show();
		}
	}

	/**
	 * 加载以后
	 * @param msg
     */
	public void onLoadCompleted(String msg) {
		// Used for both success and failure: the dialog closes, then the message is toasted.
		dismissDialog();
		ToastUtil.showToast(msg);
	}

	private void dismissDialog() {
		if(mLoadingDialog != null && mLoadingDialog.isShowing()){
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		// Closing the dialog here keeps it from outliving the view.
		dismissDialog();
	}

	public void showPersonNameError(String errorMsg){
		mPersonEt.setError(errorMsg);
	}
	public void showAreaError(String errorMsg){
		// The area field cannot take focus, so its error is shown through the helper instead of
		// setError.
		InputMethodUtils.showErrorImmediately(errorMsg,mAreaEt);
	}

	public void showMobileError(String errorMsg){
		mMobileEt.setError(errorMsg);
	}

	public void showDetailAddressError(String errorMsg) {
		mDetailAddressEt.setError(errorMsg);
	}

	public String getCounty(){
		return this.mCounty;
	}
	public String getProvince(){
		return this.mProvince;
	}
	public String getCity(){
		return this.mCity;
	}

	public void setAddress(String province,String city,String area) {
		mProvince = province;
		mCity = city;
		mCounty = area;
		showAddress();
	}

	public void setAreaText(String areaText) {
		mAreaEt.setText(areaText);
	}

	public void setPersonName(String personName){
		mPersonEt.setText(personName);
		// Moves the cursor to the end of the filled name.
		mPersonEt.setSelection(mPersonEt.getText().length());
	}

	public void setDetailAddress(String detailAddress) {
		mDetailAddressEt.setText(detailAddress);
	}

	public void setIsDefaultAddress(boolean isDefaultAddress) {
		mDefaultCb.setChecked(isDefaultAddress);
		// setChecked fires the listener only when the state changes, so the label is set
		// explicitly to match.
		changeCbText(isDefaultAddress);
	}

	public void setComfirmButtonState(boolean flag) {
		if(flag){
			mConfirmButton.setEnabled(true);
		}else {
			mConfirmButton.setEnabled(false);
		}
	}

	public void setMobile(String mobile) {
		mMobileEt.setText(mobile);
	}

	public boolean isSet2Default() {
		return mDefaultCb.isChecked();
	}

	public String getPersonName() {
		return mPersonEt.getText().toString();
	}

	public String getMobile() {
		return mMobileEt.getText().toString();
	}

	public String getAreaText() {
		// Trimmed, so an area field holding only spaces fails the fragment's empty check.
		return mAreaEt.getText().toString().trim();
	}

	public String getDetailAddress() {
		return mDetailAddressEt.getText().toString();
	}
}
