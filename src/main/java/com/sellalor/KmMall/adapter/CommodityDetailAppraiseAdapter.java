/*
 * Shows customer appraisals of a product in a RecyclerView, filling each row with the appraisal
 * date, the customer name run through StringUtils.stringMix, the text, a star rating and an avatar
 * loaded by ImageLoader. The int given to the constructor does two jobs: getItemViewType returns
 * it for every row, so it picks the one layout all rows use, and getItemCount caps the list at two
 * rows when it equals 2. Rows come from the recyclerList inherited from BaseRecyclerAdapter, and a
 * tapped row's entity goes to that base class's item click listener, if one is set.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.base.BaseViewHolder;
import com.sellalor.KmMall.model.entity.CommodityDetailAppraiseEntity;
import com.sellalor.KmMall.util.ImageLoader;
import com.sellalor.KmMall.util.StringUtils;
import com.sellalor.KmMall.util.TimeFormatUtil;
import com.sellalor.KmMall.view.CircleImageView;

public class CommodityDetailAppraiseAdapter extends BaseRecyclerAdapter {

    /**
     * Serves as the view type of every row and as the short-list flag; 0 selects the full list
     * layout, 2 selects the compact layout and limits the count to two rows.
     */
    private int countSize;

    public CommodityDetailAppraiseAdapter(Context context, int workSize) {
        super(context);
        this.countSize = workSize;

    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NormalViewHolder mBaseViewHolder = null;
        // viewType is always countSize, so every holder uses the same layout; 1 or any other value
        // leaves the holder null.
        switch (viewType) {
            case 0:
                mBaseViewHolder = new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_commodity_detail_appraise_list, parent, false));
                break;
            case 1:
                mBaseViewHolder = null;
                break;
            case 2:
                mBaseViewHolder = new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_commodity_detail_appraise, parent, false));
                break;
        }
        return mBaseViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds NormalViewHolder.
        final CommodityDetailAppraiseAdapter.NormalViewHolder normalViewHolder = (CommodityDetailAppraiseAdapter.NormalViewHolder) holder;
        // recyclerList is expected to hold only AssessListEntity objects; any other element type
        // throws ClassCastException here.
        final CommodityDetailAppraiseEntity.ReturnObjectEntity.AssessListEntity assessListEntity = (CommodityDetailAppraiseEntity.ReturnObjectEntity.AssessListEntity) recyclerList.get(position);
        normalViewHolder.mAppraiseData.setText(TimeFormatUtil.getNormalTime(assessListEntity.getAppraiseDate()));
        normalViewHolder.mAppraisePhone.setText(StringUtils.stringMix(assessListEntity.getCustName()));
        normalViewHolder.mAppraiseTitle.setText(assessListEntity.getAppraiseContent());
        normalViewHolder.mAppraiseStar.setRating(assessListEntity.getPoint());
        ImageLoader.showImageView(mContext, assessListEntity.getCustImg(), normalViewHolder.mAppraiseUserIcon);

        ((CommodityDetailAppraiseAdapter.NormalViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(assessListEntity);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Count equals the list size except when countSize is 2 and there are more than two
        // appraisals: size 5 with countSize 0 gives 5, size 5 with countSize 2 gives 2, size 1
        // gives 1, size 2 gives 2.
        int count = 2;
        if (recyclerList.size() > 2 && countSize != 2) {
            count = recyclerList.size();
        } else if(recyclerList.size() < 2) {
            count = recyclerList.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Position is ignored; all rows share one type, so a list never mixes the two layouts.
        return countSize;
    }

    /**
     * Both layouts must contain every id looked up here, since the same holder class binds either
     * one.
     */
    public static class NormalViewHolder extends BaseViewHolder {
        RatingBar mAppraiseStar;
        TextView mAppraiseData;
        TextView mAppraisePhone;
        TextView mAppraiseTitle;
        CircleImageView mAppraiseUserIcon;
        NormalViewHolder(View view) {
            super(view);
            mAppraiseStar = (RatingBar) view.findViewById(R.id.rating_bar);
            mAppraiseData = (TextView) view.findViewById(R.id.appraise_data);
            mAppraisePhone = (TextView) view.findViewById(R.id.appraise_phone);
            mAppraiseTitle = (TextView) view.findViewById(R.id.appraise_title);
            mAppraiseUserIcon = (CircleImageView) view.findViewById(R.id.appraise_user_icon);
        }
    }
}
