/*
 * Lists home page promotions as images and reports the tapped promotion. Each item in the
 * inherited recyclerList is read as a PromotionEntity, its image URL is loaded into the row's
 * ImageView through VolleyServiceUtil, and a tap anywhere on the row passes that entity to the
 * inherited itemClickListener.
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
import com.sellalor.KmMall.model.entity.HomePageEntity;
import com.sellalor.KmMall.network.VolleyServiceUtil;

public class HomeActivityRecyclerAdapter extends BaseRecyclerAdapter {

    public HomeActivityRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_home_activity
                , parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        NormalViewHolder holder = (NormalViewHolder) viewholder;
        // Every element of recyclerList must be a PromotionEntity, or this cast throws
        // ClassCastException at bind time.
        final HomePageEntity.ReturnObjectEntity.PromotionEntity productListEntity = (HomePageEntity.ReturnObjectEntity.PromotionEntity) recyclerList.get(position);
        //异步获取图片
        VolleyServiceUtil.getInstance(mContext).readBitmapViaVolley(productListEntity.getImgUrl(), holder.mHomeActivityImg);
        // A new listener per bind captures this position's entity and replaces the one a recycled
        // view held.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(productListEntity);
            }
        });
    }

    public static class NormalViewHolder extends BaseViewHolder {
        ImageView mHomeActivityImg;

        NormalViewHolder(View view) {
            super(view);
            // Resolved once per holder so each bind only starts the image load.
            mHomeActivityImg = (ImageView) view.findViewById(R.id.home_activity_img);

        }
    }
}
