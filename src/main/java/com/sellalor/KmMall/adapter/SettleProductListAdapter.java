/*
 * Shows the order products passed to the constructor, inflating one product layout per row and
 * handing each row's OrderProductEntity to SettleViewHolder.bindData, which fills in all of the
 * row's content.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.model.entity.OrderInfoWrapperEntity;
import com.library.ui.adapter.recyclerview.RecyclerAdapter;

import java.util.List;

/**
 * 结算页商品列表适配器
 */
public class SettleProductListAdapter extends RecyclerAdapter<OrderInfoWrapperEntity.OrderProductEntity, SettleViewHolder> {

    public SettleProductListAdapter(Context context, List<OrderInfoWrapperEntity.OrderProductEntity> list) {
        super(context, list);
    }

    @Override
    public SettleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new SettleViewHolder(mLayoutInflater.inflate(R.layout.item_settle_product_list, parent, false));
    }

    @Override
    public void onBindViewHolder(SettleViewHolder viewHolder, int position) {
        viewHolder.bindData(getItem(position));
    }

}
