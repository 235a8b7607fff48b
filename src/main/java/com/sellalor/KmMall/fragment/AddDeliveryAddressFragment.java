/*
 * Runs the form for adding a new delivery address or editing an existing one. An entity passed in
 * the arguments means edit mode, and its fields fill the form; without one, the form starts empty
 * and a new entity is built on submit. The fragment acts as presenter for AddDeliveryAddressView:
 * clicks come back through onClickSelectAddress and onClickCommitAddress. Area selection is handed
 * to the host through AddDeliveryAddressPerformCallback, and the host returns the result through
 * setAreaAddress. On submit the form is validated and sent to DeliveryAddressModel, and
 * mEmptyCallback finishes the request. Typed text is copied into the arguments bundle when the
 * view is destroyed and put back in onResume.
 */
package com.sellalor.KmMall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.qqtheme.framework.picker.AddressPicker;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.model.DeliveryAddressModel;
import com.sellalor.KmMall.model.entity.OrderInfoWrapperEntity;
import com.sellalor.KmMall.model.interfaces.EmptyCallback;
import com.sellalor.KmMall.util.ResourceUtil;
import com.sellalor.KmMall.util.log.KLog;

import java.util.ArrayList;

public class AddDeliveryAddressFragment extends BaseFragment implements AddDeliveryAddressPresenter{
	private static final String TAG = AddDeliveryAddressFragment.class.getSimpleName();
	private AddDeliveryAddressView mAddDeliveryAddressView;
	private OrderInfoWrapperEntity.OrderAddressEntity mOrderAddressEntity;
	private DeliveryAddressModel mDeliveryAddressModel;
	private String areaAddress;
	private static final String ADDRESS_KEY = "ADDRESS_KEY";
	private static final String ADDRESS_COUNT = "ADDRESS_COUNT";
	/**
	 * Number of addresses the caller already has; when it is 0 and no entity was passed, the
	 * default checkbox starts checked.
	 */
	private int addressItemCount;

	/**
	 * Host activity, kept only if it implements the interface; while null, area-selection clicks
	 * and save-completion notices are dropped.
	 */
	private AddDeliveryAddressPerformCallback mAddDeliveryAddressPerformCallback;

	/**
	 * Passed to the view's address picker by showAddressSelector.
	 */
	private ArrayList<AddressPicker.Province> mProvinces;

	private boolean mIsReadingAddress;

	/**
	 * True from the moment a request is sent until mEmptyCallback handles the result;
	 * performAddAddress returns at once while it is set, so a second tap sends nothing.
	 */
	private boolean mIsRequesting;
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(context instanceof AddDeliveryAddressPerformCallback){
			mAddDeliveryAddressPerformCallback = (AddDeliveryAddressPerformCallback)context;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KLog.d();
		// The view helper is built here because onCreateView needs its layout id and its widgets.
		mAddDeliveryAddressView = new AddDeliveryAddressView(this);
		mDeliveryAddressModel = new DeliveryAddressModel(getContext());
	}

	/**
	 * 可以选择配置布局文件和其他
	 * @param savedInstanceState
	 * @return
     */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		KLog.d();
		View view = inflater.inflate(mAddDeliveryAddressView.getLayoutId(),container,false);
		mAddDeliveryAddressView.onCreatedView(view);
		// Arguments come from newInstance; a null entity under ADDRESS_KEY means add mode.
		Bundle arguments = getArguments();
		if(arguments != null){
			addressItemCount = arguments.getInt(ADDRESS_COUNT);
			mOrderAddressEntity = arguments.getParcelable(ADDRESS_KEY);
			if(mOrderAddressEntity != null)	{
				mAddDeliveryAddressView.setAddress(mOrderAddressEntity.province,mOrderAddressEntity.city,mOrderAddressEntity.area);
				mAddDeliveryAddressView.setDetailAddress(mOrderAddressEntity.detailedAddress);
				// The model turns the entity's status value into the checked state of the default
				// checkbox.
				mAddDeliveryAddressView.setIsDefaultAddress(mDeliveryAddressModel.isDefaultAddress(mOrderAddressEntity.status));
				mAddDeliveryAddressView.setPersonName(mOrderAddressEntity.name);
				mAddDeliveryAddressView.setMobile(mOrderAddressEntity.cellphone);
			}else {
				// Example: newInstance(null, 0) opens with "default" checked, so the user's first
				// address is offered as the default.
				if(addressItemCount == 0)mAddDeliveryAddressView.setIsDefaultAddress(true);
			}
		}
		return view;
	}

	/**
	 * 在OnCreatView 之 后调用
	 * 做控件点击事件之类的操作
	 * @param view
	 * @param savedInstanceState
     */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		KLog.d(areaAddress);
		mAddDeliveryAddressView.created();
	}

	/**
	 * Pass null for orderAddressEntity to add an address, or an existing entity to edit it;
	 * itemCount is the number of addresses already stored.
	 */
	public static AddDeliveryAddressFragment newInstance(OrderInfoWrapperEntity.OrderAddressEntity orderAddressEntity,int itemCount) {
		AddDeliveryAddressFragment addDeliveryAddressFragment = new AddDeliveryAddressFragment();
		Bundle args = new Bundle();
		args.putParcelable(ADDRESS_KEY,orderAddressEntity);
		args.putInt(ADDRESS_COUNT,itemCount);
		addDeliveryAddressFragment.setArguments(args);
		return addDeliveryAddressFragment;
	}

	/**
	 * The host calls this after its own area selection. It updates the view's province, city and
	 * area and, in edit mode, the entity too. The concatenation is kept so onResume can show it
	 * again; for example "P", "C", "A" gives "PCA".
	 */
	public void setAreaAddress(String province,String city,String area) {
		KLog.d("areaAddress---------"+province+city+area);
		this.areaAddress = province+city+area;
		mAddDeliveryAddressView.setAddress(province,city,area);
		if(mOrderAddressEntity != null){
			mOrderAddressEntity.province = province;
			mOrderAddressEntity.area = area;
			mOrderAddressEntity.city = city;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		KLog.d(areaAddress);
		// The saved form text is restored first, then the remembered area text is written over the
		// area field.
		restoreStateFromArguments();
		if(!TextUtils.isEmpty(areaAddress)){
			mAddDeliveryAddressView.setAreaText(areaAddress);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		KLog.d(areaAddress);
	}

	private void showAddressSelector(){
		mAddDeliveryAddressView.showAddressSelector(mProvinces);
	}

	@Override
	public boolean isDestroy() {
		// The view checks this before forwarding an area click.
		return isDetached();
	}

	@Override
	public void onClickSelectAddress() {
		if(mAddDeliveryAddressPerformCallback != null){
			mAddDeliveryAddressPerformCallback.onSelectAddress();
		}
	}

	@Override
	public void onClickCommitAddress() {
		performAddAddress();
	}


	/**
	 * The confirm button is disabled first. The form is then validated into the existing entity
	 * (edit mode) or a fresh one (add mode). If validation fails, the button is re-enabled.
	 * Otherwise the request flag is set, loading is shown, and the model is called with the
	 * current user id and the default flag.
	 */
	private void performAddAddress() {
		if(mIsRequesting)return;
		mAddDeliveryAddressView.setComfirmButtonState(false);
		boolean set2Default = mAddDeliveryAddressView.isSet2Default();
		if(mOrderAddressEntity != null){
			// Fields are written into mOrderAddressEntity only when every check passes.
			boolean paramsOk = checkAndAssembleParams(mOrderAddressEntity);
			if(!paramsOk){
				mAddDeliveryAddressView.setComfirmButtonState(true);
				return;
			}
			mIsRequesting = true;
			mAddDeliveryAddressView.showLoading();
			mDeliveryAddressModel.modifyAddress(AccountManager.getInstance().getUserId(),set2Default,mOrderAddressEntity,mEmptyCallback);
		}else{
			OrderInfoWrapperEntity.OrderAddressEntity orderAddressEntity = new OrderInfoWrapperEntity.OrderAddressEntity();
			boolean paramsOk = checkAndAssembleParams(orderAddressEntity);
			if(!paramsOk){
				mAddDeliveryAddressView.setComfirmButtonState(true);
				return;
			}
			mIsRequesting = true;
			mAddDeliveryAddressView.showLoading();
			mDeliveryAddressModel.addAddress(AccountManager.getInstance().getUserId(),set2Default,orderAddressEntity,mEmptyCallback);
		}
	}


	/**
	 * 加载成功
 	 */
	private void onRequestSuccess() {
		// The success text depends on the mode: an add message when there is no entity, a modify
		// message when editing.
		String msg;
		if(mOrderAddressEntity == null){
			msg = ResourceUtil.getString(R.string.address_add_success);
		}else {
			msg = ResourceUtil.getString(R.string.address_modify_success);
		}
		mIsRequesting = false;
		mAddDeliveryAddressView.onLoadCompleted(msg);
	}

	/**
	 * 加载失败
	 * @param errorMsg 失败原因
	 */
	private void onRequestFail(String errorMsg) {
		mIsRequesting = false;
		mAddDeliveryAddressView.onLoadCompleted(errorMsg);
	}

	/**
	 * Fields are checked in this order: name, mobile, area text, detail. The first empty one shows
	 * an error on its field and returns false, and later fields are not checked. Only the mobile
	 * is trimmed for its check, and it is stored untrimmed. Province, city and county come from
	 * the view's stored selection, not from the area text.
	 */
	private boolean checkAndAssembleParams(OrderInfoWrapperEntity.OrderAddressEntity orderAddressEntity) {
		boolean valid = false;
		String personName = mAddDeliveryAddressView.getPersonName();
		if(TextUtils.isEmpty(personName)){
			mAddDeliveryAddressView.showPersonNameError(ResourceUtil.getString(R.string.please_enter_name));
			return valid;
		}

		String mobile = mAddDeliveryAddressView.getMobile();
		if(TextUtils.isEmpty(mobile.toString().trim())){
			mAddDeliveryAddressView.showMobileError(ResourceUtil.getString(R.string.please_enter_mobile));
			return valid;
		}

		String province = mAddDeliveryAddressView.getProvince();
		String city = mAddDeliveryAddressView.getCity();
		String county = mAddDeliveryAddressView.getCounty();
		String areaText = mAddDeliveryAddressView.getAreaText();
		if(TextUtils.isEmpty(areaText)){
			mAddDeliveryAddressView.showAreaError(ResourceUtil.getString(R.string.please_select_area));
			return valid;
		}

		String detailAddress = mAddDeliveryAddressView.getDetailAddress();
		if(TextUtils.isEmpty(detailAddress)){
			mAddDeliveryAddressView.showDetailAddressError(ResourceUtil.getString(R.string.please_enter_detail_address));
			return valid;
		}

		orderAddressEntity.province = province;
		orderAddressEntity.city = city;
		orderAddressEntity.area = county;
		orderAddressEntity.name = personName;
		orderAddressEntity.cellphone = mobile;
		orderAddressEntity.detailedAddress = detailAddress;
		valid = true;
		return valid;
	}

	/**
	 * On success the flag is cleared, a toast is shown and the host is notified; the button stays
	 * disabled. On failure the error is toasted and the button is re-enabled.
	 */
	private EmptyCallback mEmptyCallback = new EmptyCallback() {
		@Override
		public void onSuccess() {
			onRequestSuccess();
			if(mAddDeliveryAddressPerformCallback != null){
				mAddDeliveryAddressPerformCallback.onSaveAddressCompleted();
			}
		}

		@Override
		public void onFail(String errorMsg) {
			onRequestFail(errorMsg);
			mAddDeliveryAddressView.setComfirmButtonState(true);
		}
	};

	/**
	 * onSelectAddress asks the host to pick an area; onSaveAddressCompleted tells it a save
	 * succeeded.
	 */
	public interface AddDeliveryAddressPerformCallback {
		void onSelectAddress();
		void onSaveAddressCompleted();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		KLog.d();
		// The arguments bundle outlives the view, so typed text survives a view rebuild, such as
		// returning from the back stack.
		saveStateToArguments();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		KLog.d();
		// The same snapshot is also taken when the instance state is saved.
		saveStateToArguments();
	}

	private Bundle savedState;

	/**
	 * 保存状态
	 */
	private void saveStateToArguments() {
		// The snapshot is stored inside the arguments under "saveState"; saveState returns a new
		// bundle on each call.
		savedState = saveState();
		if (savedState != null) {
			Bundle b = getArguments();
			b.putBundle("saveState", savedState);
		}
	}

	/**
	 * 保存数据
	 *
	 * @return
	 */
	private Bundle saveState() {
		// Only the name, mobile and detail text are kept; the area is restored through areaAddress
		// instead.
		Bundle state = new Bundle();
		state.putString("personName", mAddDeliveryAddressView.getPersonName());
		state.putString("mobile", mAddDeliveryAddressView.getMobile());
		state.putString("detailAddress", mAddDeliveryAddressView.getDetailAddress());
		return state;
	}

	/**
	 * @see #saveStateToArguments()
	 */
	private boolean restoreStateFromArguments() {
		KLog.d();
		Bundle b = getArguments();
		// Returns true when a snapshot existed; onResume ignores the result.
		savedState = b.getBundle("saveState");
		boolean restore = false;
		if (savedState != null) {
			restoreState();
			restore = true;
		}
		return restore;
	}


	/**
	 * 回复数据
	 */
	private void restoreState() {
		KLog.d();
		if (savedState != null) {
			String personName = savedState.getString("personName");
			String mobile = savedState.getString("mobile");
			String detailAddress = savedState.getString("detailAddress");
			// Values are trimmed, and blank ones are skipped, so a blank snapshot leaves the
			// field's current text as it is.
			if(!TextUtils.isEmpty(personName.trim()))mAddDeliveryAddressView.setPersonName(personName.trim());
			if(!TextUtils.isEmpty(mobile.trim()))mAddDeliveryAddressView.setMobile(mobile.trim());
			if(!TextUtils.isEmpty(detailAddress.trim()))mAddDeliveryAddressView.setDetailAddress(detailAddress.trim());
		}
	}
}
