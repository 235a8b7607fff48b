/*
 * Shows the signed-in user's delivery addresses in a list and lets the user add, edit, delete,
 * update and pick one. The fragment acts as presenter for DeliveryAddressView, which owns the
 * layout and the load states. List actions from AddressAdapter are handed to DeliveryAddressModel
 * for network calls. Every fetch goes through loadDataChecked, gated by mNeedRefresh and by
 * whether the adapter already holds rows, and the model's list callback then moves the view into
 * the content, empty or error state. Adding and editing go through AddDeliveryAddressActivity, and
 * an OK result from it forces a reload.
 */
package com.sellalor.KmMall.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.activity.AddDeliveryAddressActivity;
import com.sellalor.KmMall.adapter.AddressAdapter;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.model.DeliveryAddressModel;
import com.sellalor.KmMall.model.entity.OrderInfoWrapperEntity;
import com.sellalor.KmMall.model.entity.ShoppingAddressEntity;
import com.sellalor.KmMall.model.interfaces.EmptyCallback;
import com.sellalor.KmMall.model.interfaces.ListResultCallBack;
import com.sellalor.KmMall.util.Checker;
import com.sellalor.KmMall.util.DialogUtil;
import com.sellalor.KmMall.util.ResourceUtil;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;

import java.util.List;

/**
 * @description 收货地址管理Fragment
 */
public class DeliveryAddressFragment extends BaseFragment implements DeliveryAddressPresenter
{
    /**
     * Argument key for the id of the address to show as checked; newInstance writes it and
     * onCreate reads it back.
     */
    public static final String MODE_ID = "KEY_ADDRESS_ID";
    private static final String TAG = DeliveryAddressFragment.class.getSimpleName();

    private DeliveryAddressView mDeliveryAddressView;
    private DeliveryAddressModel mDelievryAddressModel;
    private DeliveryAddressCallback mDeliveryAddressCallback;
    private AddressAdapter mAddressAdapter;

    /*是否默认收获地址状态*/
    public static final int DEFAULT_STATUS = 0;
    public static final int NON_DEFAULT_STATUS = 1;

    /**
     * One request code is shared by the add and edit screens, so onActivityResult treats an OK
     * result from either the same way.
     */
    private static final int REQUEST_CODE = 0x12;

    /**
     * When true, the next loadDataChecked fetches even if the adapter already has rows; it is set
     * after a failed load and after a successful add or edit.
     */
    private boolean mNeedRefresh;

    /**
     * Implemented by the host activity to receive the address the user picks; onAttach wires it
     * only when the context implements it.
     */
    public interface DeliveryAddressCallback {
        void onDeliveryAddressSelected(OrderInfoWrapperEntity.OrderAddressEntity entity);
    }

    /**
     * 使用 newInstance 来创建Fragment
     * 带上选定为收获收获地址的id mode_id
     */
    public static DeliveryAddressFragment newInstance(String mode_id)
    {
        DeliveryAddressFragment mInstance = new DeliveryAddressFragment();
        Bundle args = new Bundle();
        args.putString(MODE_ID, mode_id);
        mInstance.setArguments(args);

        return mInstance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the callback leaves the field null, and selectAddress
        // then drops selections without effect.
        if (context instanceof DeliveryAddressCallback)
            mDeliveryAddressCallback = (DeliveryAddressCallback)context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view is built here, before onCreateView asks it for the layout id, and the adapter
        // is built early so its checked id and action callbacks are in place before any data
        // arrives.
        mDeliveryAddressView = new DeliveryAddressView(this);
        mAddressAdapter = new AddressAdapter(getContext());
        mAddressAdapter.setAddressPerformCallBack(mAddressPerformCallBack);

        /*获取选定收货地址的id*/
        String selectId = "";
        Bundle bundle = getArguments();
        if (bundle != null)
            selectId = bundle.getString(MODE_ID, "");

        // An empty string is passed when no arguments or no id were given.
        mAddressAdapter.setCheckedId(selectId);
    }

    /**
     * Scans the adapter's current rows in order and returns the first address whose addressId
     * equals id. It returns null when the adapter is not built yet, the list is empty or nothing
     * matches. id must not be null, since equals is called on it.
     */
    public OrderInfoWrapperEntity.OrderAddressEntity getAddressById(String id){
        OrderInfoWrapperEntity.OrderAddressEntity entity = null;
        if(mAddressAdapter==null)
            return entity;
        List<OrderInfoWrapperEntity.OrderAddressEntity> list=
                mAddressAdapter.getData();
        if(!Checker.isEmpty(list)){
            for(OrderInfoWrapperEntity.OrderAddressEntity item:list){
                if(id.equals(item.addressId)){
                    entity = item;
                    break;
                }
            }
        }
        return entity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View mRootView = inflater.inflate(mDeliveryAddressView.getLayoutId(), container, false);
        mDeliveryAddressView.onCreatedView(mRootView);
        mDeliveryAddressView.setAdapter(mAddressAdapter);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDeliveryAddressView.created();

        // The model and its list callback must exist before loadDataChecked calls getAddressList
        // on it.
        initAddressModel();

        loadDataChecked();
    }

    /**
     * 优先判断本地数据，然后决定是否执行网络请求
     */
    private void loadDataChecked()
    {
        // Loads only when forced or when nothing is loaded yet. The flag is cleared before the
        // request and set again if the request fails, so a retry reloads.
        if (mNeedRefresh || Checker.isEmpty(mAddressAdapter.getData()))
        {
            mNeedRefresh = false;

            mDeliveryAddressView.loading();
            mDelievryAddressModel.getAddressList(AccountManager.getInstance().getUserId());
        }
    }

    private void initAddressModel()
    {
        mDelievryAddressModel = new DeliveryAddressModel(getContext());
        // Each list outcome is forwarded to the matching onLoad method, which sets the view state.
        mDelievryAddressModel.setListResultCallBack(new ListResultCallBack<ShoppingAddressEntity>()
        {
            @Override
            public void onEmpty() {
                onLoadEmpty();
            }

            @Override
            public void onSuccess(ShoppingAddressEntity shippingAddressEntity) {
                onLoadSuccess(shippingAddressEntity);
            }

            @Override
            public void onFail(String msg) {
                onLoadFail(msg);
            }
        });
    }

    private void onLoadFail(String msg)
    {
        // Setting the flag lets a retry from the error view reload even when the adapter still
        // holds rows from an earlier load.
        mNeedRefresh = true;
        mDeliveryAddressView.error(ResourceUtil.getString(R.string.load_again));
    }

    private void onLoadEmpty()
    {
        // The empty state keeps the add button visible, so the first address can still be added.
        mDeliveryAddressView.empty(ResourceUtil.getString(R.string.no_address_add));
    }

    private void onLoadSuccess(ShoppingAddressEntity shippingAddressEntity)
    {
        // returnObject replaces the adapter's rows as a whole, and the view then switches to
        // showing the list.
        mAddressAdapter.setData(shippingAddressEntity.returnObject);
        mDeliveryAddressView.success();
    }

    private AddressAdapter.AddressPerformCallBack mAddressPerformCallBack = new AddressAdapter.AddressPerformCallBack()
    {
        @Override
        public void onEdit(OrderInfoWrapperEntity.OrderAddressEntity orderAddressEntity) {
            Intent intent = new Intent(getContext(), AddDeliveryAddressActivity.class);
            // Passes the address to edit under this key; a RESULT_OK from the edit screen leads to
            // a forced reload in onActivityResult.
            intent.putExtra("ADDRESS_ENTITY_KEY",orderAddressEntity);
            startActivityForResult(intent,REQUEST_CODE);
        }

        // Asks for confirmation first; only the confirm button calls deleteAddress, and cancel
        // just closes the dialog.
        @Override
        public void onDelete(final OrderInfoWrapperEntity.OrderAddressEntity orderAddressEntity) {
            /*删除地址*/
            DialogUtil.showConfirmDialog(getContext(), getString(R.string.confirm_delete_the_address),
                    new DialogUtil.MessageDialogListener() {
                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();

                }

                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    deleteAddress(orderAddressEntity);
                }
            });
        }

        @Override
        public void onSelectAddress(OrderInfoWrapperEntity.OrderAddressEntity orderAddressEntity) {
            selectAddress(orderAddressEntity);
        }

        @Override
        public void onUpdateAddress(OrderInfoWrapperEntity.OrderAddressEntity orderAddressEntity) {
            updateAddress(orderAddressEntity);
        }
    };

    /**
     * Shared handler for updateAddress that does nothing in either case, so the result of an
     * address update is not shown to the user.
     */
    private EmptyCallback mEmptyCallback = new EmptyCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFail(String msg) {
        }
    };

    private void updateAddress(OrderInfoWrapperEntity.OrderAddressEntity orderAddressEntity) {
        // Status DEFAULT_STATUS (0) maps to true, and any other value, such as NON_DEFAULT_STATUS
        // (1), maps to false.
        final boolean isDefault = orderAddressEntity.status == DEFAULT_STATUS
                ? true : false;
        mDelievryAddressModel.modifyAddress(AccountManager.getInstance().getUserId(),
                isDefault,
                orderAddressEntity,
                mEmptyCallback);
    }

    private void deleteAddress(final OrderInfoWrapperEntity.OrderAddressEntity orderAddressEntity) {
        // A non-cancelable progress dialog covers the request, and both outcomes hide it.
        mDeliveryAddressView.showProgress();
        mDelievryAddressModel.deleteAddress(AccountManager.getInstance().getUserId(),
                orderAddressEntity.addressId, new EmptyCallback() {
            @Override
            public void onSuccess() {
                mDeliveryAddressView.hideProgress();
                // On success the row is removed from the adapter instead of the list being fetched
                // again.
                mAddressAdapter.removeItem(orderAddressEntity);
                // With exactly one row left, the whole list is also redrawn through
                // notifyDataSetChanged.
                if (mAddressAdapter.getItemCount() == 1) {
                    mAddressAdapter.notifyDataSetChanged();
                }
                // Removing the last address switches the view to the empty state with the add
                // prompt.
                if (mAddressAdapter.isEmpty())
                    onLoadEmpty();
            }

            @Override
            public void onFail(String msg) {
                mDeliveryAddressView.hideProgress();
                // A failure that comes with an empty message shows no toast.
                if (!TextUtils.isEmpty(msg))
                    ToastUtil.showToast(msg);
            }
        });
    }

    private void selectAddress(OrderInfoWrapperEntity.OrderAddressEntity orderAddressEntity) {
        if (mDeliveryAddressCallback!= null)
            mDeliveryAddressCallback.onDeliveryAddressSelected(orderAddressEntity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The model is null if the fragment is destroyed before onActivityCreated, so cancelAll
        // runs only once it was created.
        if (mDelievryAddressModel != null)
            mDelievryAddressModel.cancelAll();
    }

    @Override
    public boolean isDestroy() {
        // Reports destroyed once the fragment is detached; the view checks this before forwarding
        // clicks and retries.
        return this.isDetached();
    }

    @Override
    public void onClickAddAddress()
    {
        // Caps the list at ten addresses. With 10 rows the toast shows and nothing opens; with 9,
        // the add screen opens and receives 9 as addressItemCount.
        if (mAddressAdapter.getItemCount() >= 10) {
            KLog.d("mAddressAdapter.getItemCount()----------" + mAddressAdapter.getItemCount());
            ToastUtil.showToast(this.getActivity().getResources().getString(
                    R.string.can_add_ten_address_at_most));
            return;
        } else {
            Intent intent = new Intent(getContext(),AddDeliveryAddressActivity.class);
            intent.putExtra("addressItemCount",mAddressAdapter.getItemCount());
            startActivityForResult(intent,REQUEST_CODE);
        }
    }

    @Override
    public void onReload() {
       // A retry reloads only if mNeedRefresh is set or the list is empty, as after a failed load.
       loadDataChecked();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the add or edit screen forces a reload; a screen closed any other
        // way leaves the current list as it is.
        if(requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK){
            mNeedRefresh = true;
            loadDataChecked();
        }
    }
}
