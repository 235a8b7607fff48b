/*
 * Lists promotion records, each row with an image, the product name, a yuan-prefixed price and a
 * tag. The tag text does not come from the record. It comes from one promotionTypeName that the
 * whole adapter shares, set through setPromotionTypeName, so every row carries the same label.
 * Tapping a row passes its record to the inherited itemClickListener when one is set.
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
import com.sellalor.KmMall.model.entity.HomePromotionListEntity;
import com.sellalor.KmMall.util.ImageLoader;
import com.sellalor.KmMall.util.StringUtils;

public class HomePromotionListAdapter extends BaseRecyclerAdapter {

    /**
     * Shared by all rows; it is null until setPromotionTypeName is called.
     */
    private String promotionTypeName;

    public HomePromotionListAdapter(Context context) {
        super(context);
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_home_promotion_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
        // recyclerList must hold RecordListEntity objects, or this cast fails when the row is
        // bound.
        final HomePromotionListEntity.ReturnObjectEntity.RecordListEntity recordListEntity = (HomePromotionListEntity.ReturnObjectEntity.RecordListEntity) recyclerList.get(position);

        // The image URL is read from the record's getImagePathIOS value.
        ImageLoader.showImageView(mContext, recordListEntity.getImagePathIOS(), normalViewHolder.mPromotionImage);
        normalViewHolder.mPromotionName.setText(recordListEntity.getProductName());
        normalViewHolder.mPromotionPrice.setText("\u00a5" + StringUtils.formatDouble(recordListEntity.getPrice()));
        // Read at bind time, so rows already bound keep the previous tag until they are bound
        // again after setPromotionTypeName.
        normalViewHolder.mPromotionTag.setText(promotionTypeName);
        normalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(recordListEntity);
                }
            }
        });

    }

    public static class NormalViewHolder extends BaseViewHolder {
        ImageView mPromotionImage;
        TextView mPromotionName;
        TextView mPromotionPrice;
        TextView mPromotionTag;

        NormalViewHolder(View view) {
            super(view);
            mPromotionImage = (ImageView) view.findViewById(R.id.promotion_image);
            mPromotionName = (TextView) view.findViewById(R.id.promotion_name);
            mPromotionPrice = (TextView) view.findViewById(R.id.promotion_price);
            mPromotionTag = (TextView) view.findViewById(R.id.promotion_tag);

        }
    }

    public void setPromotionTypeName(String promotionTypeName) {
        this.promotionTypeName = promotionTypeName;
    }
}
