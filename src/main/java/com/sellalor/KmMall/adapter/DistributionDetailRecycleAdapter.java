/*
 * Draws a vertical delivery-route timeline from the inherited recyclerList: each entry shows its
 * operate info and formatted time beside an icon with connector lines above and below.
 * onBindViewHolder picks one of three styles by position. The first entry gets a red dot and green
 * text, the last gets a gray dot with the lower lines hidden, and the rest get gray with all lines
 * shown. Rows also forward clicks to the inherited itemClickListener, but without any item data.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.base.BaseViewHolder;
import com.sellalor.KmMall.model.entity.DistributionDetailEntity;
import com.sellalor.KmMall.util.TimeFormatUtil;

/**
 * Des：配送详情Adapter
 */
public class DistributionDetailRecycleAdapter extends BaseRecyclerAdapter {

    public DistributionDetailRecycleAdapter(Context context) {
        super(context);
    }
    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_distribution_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
        DistributionDetailEntity.ReturnObjectEntity.ListorderEntity listorderEntity = recyclerList.get(position);
        // The first-entry test runs before the last-entry test, so in a one-entry list that single
        // row gets the first-entry style, with its top line hidden and its bottom lines shown.
        if (position == 0) {//第一个
            // Each branch sets the icon, all three line visibilities and both text colours, so a
            // recycled holder carries no styling over from a row at another position.
            normalViewHolder.mIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.roundness_red));
            normalViewHolder.mIconTopLine.setVisibility(View.INVISIBLE);
            normalViewHolder.mIconBottomLine.setVisibility(View.VISIBLE);
            normalViewHolder.mBottomLineLayout.setVisibility(View.VISIBLE);
            normalViewHolder.mInfo.setTextColor(ContextCompat.getColor(mContext, R.color.app_green));
            normalViewHolder.mTime.setTextColor(ContextCompat.getColor(mContext, R.color.app_green));
        } else if (position == recyclerList.size() - 1) {//最后一个
            normalViewHolder.mIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.roundness_gray));
            normalViewHolder.mIconBottomLine.setVisibility(View.INVISIBLE);
            normalViewHolder.mBottomLineLayout.setVisibility(View.INVISIBLE);
            normalViewHolder.mIconTopLine.setVisibility(View.VISIBLE);
            normalViewHolder.mInfo.setTextColor(ContextCompat.getColor(mContext, R.color.app_gray_text_title));
            normalViewHolder.mTime.setTextColor(ContextCompat.getColor(mContext, R.color.app_gray_text_title));
        } else {//中间
            normalViewHolder.mIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.roundness_gray));
            normalViewHolder.mIconTopLine.setVisibility(View.VISIBLE);
            normalViewHolder.mIconBottomLine.setVisibility(View.VISIBLE);
            normalViewHolder.mBottomLineLayout.setVisibility(View.VISIBLE);
            normalViewHolder.mInfo.setTextColor(ContextCompat.getColor(mContext, R.color.app_gray_text_title));
            normalViewHolder.mTime.setTextColor(ContextCompat.getColor(mContext, R.color.app_gray_text_title));
        }
        normalViewHolder.mInfo.setText(listorderEntity.getOperateInfo());
        normalViewHolder.mTime.setText(TimeFormatUtil.getNormalTime(listorderEntity.getNowOperateDate()));
        // A new listener is attached on every bind; it passes null rather than the entry, so the
        // receiver learns only that some row was tapped.
        normalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null);
                }
            }
        });
    }

    /**
     * mIconTopLine and mIconBottomLine are plain Views used only for visibility, so they need no
     * cast.
     */
    public static class NormalViewHolder extends BaseViewHolder {
        ImageView mIcon;
        View mIconTopLine;
        View mIconBottomLine;
        LinearLayout mBottomLineLayout;
        TextView mInfo;
        TextView mTime;

        NormalViewHolder(View view) {
            super(view);
            mIcon = (ImageView) view.findViewById(R.id.iv_route_icon);
            mIconTopLine = view.findViewById(R.id.icon_top_line);
            mIconBottomLine = view.findViewById(R.id.icon_bottom_line);
            mBottomLineLayout = (LinearLayout) view.findViewById(R.id.ll_bottom_line);
            mInfo = (TextView) view.findViewById(R.id.tv_route_info);
            mTime = (TextView) view.findViewById(R.id.tv_route_time);
        }
    }
}
