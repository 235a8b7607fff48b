/*
 * Shows product images in a short strip and renders at most three items. It takes entries of
 * either the order-list product type or the order-detail item type and picks each image URL from
 * whichever type the entry is. Tapping an image reports null to the item click listener.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.base.BaseViewHolder;
import com.sellalor.KmMall.model.entity.OrderDetailEntity;
import com.sellalor.KmMall.model.entity.OrderListEntitys;
import com.sellalor.KmMall.util.ImageLoader;

public class OrderCommodityListRecyclerAdapter extends BaseRecyclerAdapter {

    public OrderCommodityListRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_order_commidity_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NormalViewHolder normalViewHolder = (NormalViewHolder) holder;

        // The instanceof checks pick the URL getter. For an entry of neither type, no image is
        // loaded, and a recycled view keeps whatever image it showed before.
        if(recyclerList.get(position) instanceof OrderListEntitys.ReturnObjectEntity.OrderListEntity.MapProEntity){
            OrderListEntitys.ReturnObjectEntity.OrderListEntity.MapProEntity mapProEntity =
                    (OrderListEntitys.ReturnObjectEntity.OrderListEntity.MapProEntity)
                            recyclerList.get(position);
            ImageLoader.showImageView(mContext, mapProEntity.getOrderProdUrl(), normalViewHolder.mCommodityImage);
        }else if(recyclerList.get(position) instanceof OrderDetailEntity.ReturnObjectEntity.OrderMainEntity.ItemListEntity){
            OrderDetailEntity.ReturnObjectEntity.OrderMainEntity.ItemListEntity mapProEntity =
                    (OrderDetailEntity.ReturnObjectEntity.OrderMainEntity.ItemListEntity)
                            recyclerList.get(position);
            ImageLoader.showImageView(mContext, mapProEntity.getImageUrl(), normalViewHolder.mCommodityImage);
        }

        normalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    // Passes null, not the item, so the listener only learns that a tap happened.
                    itemClickListener.onItemClick(null);
                }
            }
        });
    }

    /**
     * 最多显示3个商品
     */
    @Override
    public int getItemCount() {
        // For example, 5 items give 3 rows, 2 give 2 and an empty list gives 0; entries past index
        // 2 are never bound.
        return recyclerList.size() <= 3 ? recyclerList.size() : 3;
    }

    public static class NormalViewHolder extends BaseViewHolder{

        ImageView mCommodityImage;

        NormalViewHolder(View v){
            super(v);
            mCommodityImage = (ImageView) v.findViewById(R.id.commodity_image);
        }
    }
}
