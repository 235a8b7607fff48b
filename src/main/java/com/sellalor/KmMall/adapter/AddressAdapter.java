/*
 * Lists shipping addresses in one of two layouts and reports row actions to an
 * AddressPerformCallBack. setCheckedId picks the mode: an empty id gives the normal list, and any
 * other id gives selection mode with that address highlighted. In both modes a lone address is
 * forced to default status, reported through onUpdateAddress, and loses its delete button. Status
 * 0 marks the default address, which getSelectedAddress returns. Taps on modify, delete and the
 * address text hand the row's entity, stored as the view tag, to the callback.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.model.entity.OrderInfoWrapperEntity;
import com.sellalor.KmMall.util.Checker;
import com.sellalor.KmMall.util.StringUtils;
import com.library.ui.adapter.recyclerview.BaseRecyclerAdapter;
import com.library.ui.adapter.recyclerview.RecyclerViewHolder;

import java.util.Iterator;
import java.util.List;

public class AddressAdapter extends BaseRecyclerAdapter<OrderInfoWrapperEntity.OrderAddressEntity> implements View.OnClickListener {
    private static final String TAG = AddressAdapter.class.getSimpleName();
    /**
     * 地址信息默认状态
     */
    private static final int DEFAULT_STATE = 0;
    /**
     * 地址信息非默认状态
     */
    private static final int NON_DEFAULT_STATE = 1;
    /**
     * 正常显示模式
     */
    public static final int MODE_NORMAL = 1;
    /**
     * 选择显示模式
     */
    public static final int MODE_SELECT = 2;
    /**
     * 控制当前的显示地址信息的模式
     */
    private int mShowMode;
    /**
     * 选择的地址ID
     */
    private String mCheckedAddressId;
    /**
     * 回调接口
     */
    private AddressPerformCallBack mAddressPerformCallBack;

    public AddressAdapter(Context context) {
        super(context);
    }

    public void setAddressPerformCallBack(AddressPerformCallBack addressPerformCallBack) {
        mAddressPerformCallBack = addressPerformCallBack;
    }

    @Override
    protected View getItemView(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        // Any mode other than MODE_NORMAL, including the initial 0 before setCheckedId runs,
        // inflates the selectable item_address layout.
        return mShowMode == MODE_NORMAL ? layoutInflater.inflate(R.layout.item_address_normal, parent, false) : layoutInflater.inflate(R.layout.item_address, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder viewHolder, int position) {
        final OrderInfoWrapperEntity.OrderAddressEntity addressEntity = (OrderInfoWrapperEntity.OrderAddressEntity) getItem(position);
        if (addressEntity != null) {
            final String phone = StringUtils.stringMix(addressEntity.cellphone);
            // The span has two parts: province, city and area run together with no separator, then
            // the detailed address.
            final Spanned address = StringUtils.getMultiLineSpan(new String[]{addressEntity.province + addressEntity.city + addressEntity.area, addressEntity.detailedAddress});
            final String name = StringUtils.getAbbreviationsString(6, "...", addressEntity.name);
            // The three clickable views carry the entity as their tag, so the shared onClick can
            // recover which address was tapped.
            viewHolder.getHelper().setText(name, R.id.item_address_name_tv)

                    .setText(phone, R.id.item_address_phone_tv)

                    .setText(address, R.id.item_address_tv)

                    .setTag(addressEntity, R.id.item_address_modify_tv)

                    .setOnClickLister(this, R.id.item_address_modify_tv)

                    .setTag(addressEntity, R.id.item_address_delete_tv)

                    .setOnClickLister(this, R.id.item_address_delete_tv)

                    .setTag(addressEntity, R.id.item_address_tv)

                    .setOnClickLister(this, R.id.item_address_tv);

            if (mShowMode == MODE_NORMAL) {

                if (addressEntity.status == DEFAULT_STATE) {
                    viewHolder.getHelper().visible(R.id.item_address_default_label_tv);
                } else {
                    viewHolder.getHelper().gone(R.id.item_address_default_label_tv);
                }

                // With exactly one item, that address is made the default on every bind and
                // onUpdateAddress fires each time, so the callback must be set before such a list
                // is bound; its delete button is hidden.
                if (getItemCount() == 1) {
                    addressEntity.status = DEFAULT_STATE;
                    mAddressPerformCallBack.onUpdateAddress(addressEntity);
                    viewHolder.getHelper().gone(R.id.item_address_delete_tv);
                } else {
                    viewHolder.getHelper().visible(R.id.item_address_delete_tv);
                }

                // Checked again because the single-item rule just above may have changed status to
                // default after the first check ran.
                if (addressEntity.status == DEFAULT_STATE) {
                    viewHolder.getHelper().visible(R.id.item_address_default_label_tv);
                } else {
                    viewHolder.getHelper().gone(R.id.item_address_default_label_tv);
                }

            } else if (mShowMode == MODE_SELECT) {

                // The row whose addressId equals the checked id is marked selected, and the others
                // are explicitly cleared because recycled views keep their selected state.
                if (addressEntity.addressId.equals(mCheckedAddressId))
                    viewHolder.getHelper().setSelected(true, R.id.item_address_tv);
                else
                    viewHolder.getHelper().setSelected(false, R.id.item_address_tv);

                if (getItemCount() == 1) {
                    addressEntity.status = DEFAULT_STATE;
                    mAddressPerformCallBack.onUpdateAddress(addressEntity);
                    viewHolder.getHelper().gone(R.id.item_address_delete_tv);
                } else {
                    viewHolder.getHelper().visible(R.id.item_address_delete_tv);
                }

                if (addressEntity.status == DEFAULT_STATE) {
                    viewHolder.getHelper().visible(R.id.item_address_default_label_tv);
                } else {
                    viewHolder.getHelper().gone(R.id.item_address_default_label_tv);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The tag set in onBindViewHolder supplies the row's entity; each case skips the callback
        // when none is set.
        final OrderInfoWrapperEntity.OrderAddressEntity addressEntity = (OrderInfoWrapperEntity.OrderAddressEntity) view.getTag();
        switch (view.getId()) {
            case R.id.item_address_modify_tv:
                if (mAddressPerformCallBack != null) {
                    mAddressPerformCallBack.onEdit(addressEntity);
                }
                break;
            case R.id.item_address_delete_tv:
                if (mAddressPerformCallBack != null) {
                    mAddressPerformCallBack.onDelete(addressEntity);
                }
                break;
            case R.id.item_address_tv:
                // Taps on the address text count as a choice only in selection mode.
                if (mShowMode == MODE_SELECT) {
                    if (mAddressPerformCallBack != null) {
                        mAddressPerformCallBack.onSelectAddress(addressEntity);
                    }
                }
                break;
        }
    }

    /**
     * [获取选择的地址信息]
     */
    public OrderInfoWrapperEntity.OrderAddressEntity getSelectedAddress() {
        // Returns the first item with status 0, in list order; returns null when the list is empty
        // or no item has that status.
        List<OrderInfoWrapperEntity.OrderAddressEntity> data = getData();
        if (!Checker.isEmpty(data)) {
            Iterator<OrderInfoWrapperEntity.OrderAddressEntity> iterator = data.iterator();
            while (iterator.hasNext()) {
                OrderInfoWrapperEntity.OrderAddressEntity addressEntity = iterator.next();
                if (addressEntity.status == DEFAULT_STATE) {
                    return addressEntity;
                }
            }
        }
        return null;
    }

    /**
     * An empty or null id switches to normal mode and leaves any earlier checked id stored. Any
     * other id is stored and switches to selection mode. Call this before binding, since the mode
     * decides which layout each row inflates.
     */
    public void setCheckedId(String checkedId) {
        if (TextUtils.isEmpty(checkedId)) {
            mShowMode = MODE_NORMAL;
        } else {
            this.mCheckedAddressId = checkedId;
            mShowMode = MODE_SELECT;
        }
    }

    /**
     * onEdit and onDelete fire from row taps in both modes. onSelectAddress fires only from
     * address taps in selection mode. onUpdateAddress fires while binding a list that holds one
     * address.
     */
    public interface AddressPerformCallBack {
        /**
         * [删除地址对应的回调]
         */
        void onDelete(OrderInfoWrapperEntity.OrderAddressEntity addressEntity);

        /**
         * [编辑地址对应的回调]
         */
        void onEdit(OrderInfoWrapperEntity.OrderAddressEntity addressEntity);

        /**
         * [默认选择地址需要的回调]
         */
        void onUpdateAddress(OrderInfoWrapperEntity.OrderAddressEntity addressEntity);

        /**
         * [地址信息选择之后的回调]
         */
        void onSelectAddress(OrderInfoWrapperEntity.OrderAddressEntity addressEntity);
    }
}
