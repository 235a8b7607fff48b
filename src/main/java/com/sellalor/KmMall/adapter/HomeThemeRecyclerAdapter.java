/*
 * Shows home-page theme banners as image-only rows from item_home_theme, each loaded from a
 * ThmeEntity in the inherited recyclerList.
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
import com.sellalor.KmMall.util.ImageLoader;

public class HomeThemeRecyclerAdapter extends BaseRecyclerAdapter {

    public HomeThemeRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_home_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
        // Elements must be ThmeEntity instances, or this cast fails when the row is bound.
        final HomePageEntity.ReturnObjectEntity.ThmeEntity thmeEntity = (HomePageEntity.ReturnObjectEntity.ThmeEntity) recyclerList.get(position);
        ImageLoader.showImageView(mContext, thmeEntity.getImgUrl(), normalViewHolder.mHomeThemeImg);

        // The listener sits on the image view rather than on itemView, so only taps that land on
        // the image report the ThmeEntity. It is reset on each bind, so a reused view reports its
        // current entity.
        normalViewHolder.mHomeThemeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(thmeEntity);
            }
        });

    }

    public static class NormalViewHolder extends BaseViewHolder {

        ImageView mHomeThemeImg;

        NormalViewHolder(View view) {
            super(view);
            mHomeThemeImg = (ImageView) view.findViewById(R.id.home_theme_img);

        }
    }
}
