/*
 * Shows the home-page flash-sale strip, where each row has an image, the product name, a market
 * price with a line through it and the sale price. Rows are filled from SeckillEntity objects in
 * the inherited recyclerList. getItemCount caps the rows at three, so onBindViewHolder is only
 * asked for positions 0 to 2, however long the list is. Tapping a row hands its entity to the
 * inherited itemClickListener.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.base.BaseViewHolder;
import com.sellalor.KmMall.model.entity.HomePageEntity;
import com.sellalor.KmMall.util.ImageLoader;
import com.sellalor.KmMall.util.StringUtils;

public class HomeSeckillRecyclerAdapter extends BaseRecyclerAdapter {

    public HomeSeckillRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_home_seckill, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
        // Elements must be SeckillEntity instances, or this cast fails when the row is bound.
        final HomePageEntity.ReturnObjectEntity.SeckillEntity seckillEntity = (HomePageEntity.ReturnObjectEntity.SeckillEntity) recyclerList.get(position);
        ImageLoader.showImageView(mContext, seckillEntity.getImgUrl(), normalViewHolder.mHomeSeckillImg);
        normalViewHolder.mHomeSeckillText.setText(seckillEntity.getProductName());
        // Neither price here gets a yuan prefix; each text is only the StringUtils.formatDouble
        // output.
        normalViewHolder.mHomeSeckillWQuotation.setText(StringUtils.formatDouble(seckillEntity.getMarketPrice()));
        normalViewHolder.mHomeSeckillKnockdown.setText(StringUtils.formatDouble(seckillEntity.getPrice()));
        // OR-ing STRIKE_THRU_TEXT_FLAG into the paint's current flags adds the line and keeps
        // whatever flags the paint already had; setting the flag alone would replace them.
        normalViewHolder.mHomeSeckillWQuotation.getPaint().setFlags(normalViewHolder.mHomeSeckillWQuotation.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        normalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(seckillEntity);
            }
        });

    }

    // At most 3 items are shown
    @Override
    public int getItemCount() {
        // A null list gives 0, a list of 5 gives 3 and a list of 2 gives 2, so positions past
        // index 2 are never bound.
        return recyclerList == null ? 0 : (recyclerList.size() <= 3 ? recyclerList.size() : 3);
    }

    public static class NormalViewHolder extends BaseViewHolder {

        ImageView mHomeSeckillImg;
        TextView mHomeSeckillText;
        TextView mHomeSeckillKnockdown;
        TextView mHomeSeckillWQuotation;

        NormalViewHolder(View view) {
            super(view);
            mHomeSeckillImg = (ImageView) view.findViewById(R.id.home_seckill_img);
            mHomeSeckillText = (TextView) view.findViewById(R.id.home_seckill_text);
            mHomeSeckillKnockdown = (TextView) view.findViewById(R.id.home_seckill_knockdown);
            mHomeSeckillWQuotation = (TextView) view.findViewById(R.id.home_seckill_quotation);

        }
    }
}
