/*
 * Lists the products inside one set-meal bundle as rows of image, name, price and count, reading
 * ProductRelationDetailsEntity items from the inherited recyclerList. CommodityDetailGroupAdapter
 * creates one per bundle, fills it with setList and registers the click listener. That listener
 * opens the product's detail page when its image is tapped.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.base.BaseViewHolder;
import com.sellalor.KmMall.model.entity.CommodityDetailSetMealEntity;
import com.sellalor.KmMall.util.ImageLoader;
import com.sellalor.KmMall.util.StringUtils;

public class CommodityDetailGroupRecyclerAdapter extends BaseRecyclerAdapter {

    public CommodityDetailGroupRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public CommodityDetailGroupRecyclerAdapter.NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every view type.
        return new CommodityDetailGroupRecyclerAdapter.NormalViewHolder(mLayoutInflater.inflate(R.layout.item_commodity_detail_group_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CommodityDetailGroupRecyclerAdapter.NormalViewHolder normalViewHolder = (CommodityDetailGroupRecyclerAdapter.NormalViewHolder) holder;
        // Each element must be a ProductRelationDetailsEntity, or the cast throws.
        final CommodityDetailSetMealEntity.ProductRelationsEntity.ProductRelationDetailsEntity seckillEntity = (CommodityDetailSetMealEntity.ProductRelationsEntity.ProductRelationDetailsEntity) recyclerList.get(position);
        ImageLoader.showImageView(mContext, seckillEntity.getSkuImage(), normalViewHolder.mCommodityDetailImage);
        normalViewHolder.mCommodityDetailName.setText(seckillEntity.getProductName());
        // The SKU price is a string parsed to double and formatted behind a yen sign, e.g. "12.5"
        // shown via StringUtils.formatDouble.
        normalViewHolder.mCommodityDetailPrice.setText("¥" + StringUtils.formatDouble(Double.parseDouble(seckillEntity.getRelationSkuPrice())));
        normalViewHolder.mCount.setText(seckillEntity.getProductCount());

        // Only the image is clickable; the listener is used without a null check and relies on the
        // owner having registered one, as CommodityDetailGroupAdapter does.
        normalViewHolder.mCommodityDetailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(seckillEntity);
            }
        });

    }

    public static class NormalViewHolder extends BaseViewHolder {
        ImageView mCommodityDetailImage;
        TextView mCommodityDetailName;
        TextView mCommodityDetailPrice;
        TextView mCount;
        NormalViewHolder(View view) {
            super(view);
            mCommodityDetailImage = (ImageView) view.findViewById(R.id.commodity_detail_image);
            mCommodityDetailName = (TextView) view.findViewById(R.id.commodity_detail_name);
            mCommodityDetailPrice = (TextView) view.findViewById(R.id.commodity_detail_price);
            mCount = (TextView) view.findViewById(R.id.count);
        }
    }
}
