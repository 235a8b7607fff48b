/*
 * Shows delivery addresses from the inherited recyclerList, one item_delivery_address row each. It
 * writes the name, phone and a joined address line into a DeliveryAddressViewHolder, and tints all
 * three texts green when the entry reports itself as checked.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.base.BaseViewHolder;
import com.sellalor.KmMall.model.entity.DeliveryAddressEntity;

/**
 * Des：管理收货地址Adapter
 */
public class DeliveryAddressRecycleListAdapter extends BaseRecyclerAdapter {
    /**
     * The same context that is passed to the base constructor, kept here for the colour lookups on
     * checked rows.
     */
    private Context context;

    public DeliveryAddressRecycleListAdapter(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeliveryAddressViewHolder(mLayoutInflater.inflate(R.layout.item_delivery_address, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeliveryAddressViewHolder addressViewHolder = (DeliveryAddressViewHolder) holder;
        DeliveryAddressEntity.ReturnObjectEntity deliveryAddressEntity = recyclerList.get(position);
        addressViewHolder.mUsernameTv.setText(deliveryAddressEntity.getName());
        addressViewHolder.mPhoneTv.setText(deliveryAddressEntity.getCellphone());
        // The parts are joined with no separators apart from "省" after the province, so province
        // A, city B, area C and detail D give "A省BCD"; a null part appears as the text "null".
        addressViewHolder.mDetailAddressTv.setText(deliveryAddressEntity.getProvince()+"省"+deliveryAddressEntity.getCity()+deliveryAddressEntity.getArea()+deliveryAddressEntity.getDetailedAddress());
        // Only the checked case sets a colour; unchecked entries make no setTextColor call.
        if(deliveryAddressEntity.isIsChecked()){
            addressViewHolder.mUsernameTv.setTextColor(context.getResources().getColor(R.color.app_green));
            addressViewHolder.mPhoneTv.setTextColor(context.getResources().getColor(R.color.app_green));
            addressViewHolder.mDetailAddressTv.setTextColor(context.getResources().getColor(R.color.app_green));
        }
    }

    /**
     * Resolves the three TextViews once per inflated row, so binding does no view lookups.
     */
    public static class DeliveryAddressViewHolder extends BaseViewHolder {
        TextView mUsernameTv;
        TextView mPhoneTv;
        TextView mDetailAddressTv;

        DeliveryAddressViewHolder(View view) {
            super(view);
            mUsernameTv = (TextView) view.findViewById(R.id.item_delivery_address_username_tv);
            mPhoneTv = (TextView) view.findViewById(R.id.item_delivery_address_phone_tv);
            mDetailAddressTv = (TextView) view.findViewById(R.id.item_delivery_address_detail_address_tv);
        }
    }
}
