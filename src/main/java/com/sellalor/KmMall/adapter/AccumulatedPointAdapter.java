/*
 * Binds point-history records to RecyclerView rows, each showing a description, a formatted
 * creation date, a sign taken from the score type and the score amount. Rows are inflated from
 * item_accumulated_point and their views cached in PointViewHolder, so binding only sets text.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.base.BaseViewHolder;
import com.sellalor.KmMall.model.entity.AccumulatedPointEntity;
import com.sellalor.KmMall.util.TimeFormatUtil;

/**
 * 描述: 积分适配器，内部类ViewHolder
 */

public class AccumulatedPointAdapter extends BaseRecyclerAdapter {

    public AccumulatedPointAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PointViewHolder(mLayoutInflater.inflate(R.layout.item_accumulated_point, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PointViewHolder pointViewHolder = (PointViewHolder) holder;
        // Items in recyclerList are cast to RecordListEntity, so the list must hold only that
        // type.
        AccumulatedPointEntity.ReturnObjectEntity.RecordListEntity recordListEntity = (AccumulatedPointEntity.ReturnObjectEntity.RecordListEntity)recyclerList.get(position);
        pointViewHolder.mPointDescTv.setText(recordListEntity.getDiscribe());
        pointViewHolder.mPointDateTv.setText(TimeFormatUtil.getNormalTime(recordListEntity.getCreateDate()));
        String pointType = recordListEntity.getScoreType();
        // Score type "1" shows "+" and "0" shows "-"; equals is called on the type, so it must not
        // be null.
        if(pointType.equals("1")){
            pointViewHolder.mPointTypeTv.setText("+");
        }else if(pointType.equals("0")){
            pointViewHolder.mPointTypeTv.setText("-");
        }
        // Appending "" turns the score into text before setText, rather than passing setText a
        // number.
        pointViewHolder.mPointNumberTv.setText(recordListEntity.getScoreNumber() + "");
    }

    public static class PointViewHolder extends BaseViewHolder{

        TextView mPointDescTv;
        TextView mPointTypeTv;
        TextView mPointNumberTv;
        TextView mPointDateTv;
        RelativeLayout mPointRl;

        PointViewHolder(View view) {
            super(view);
            mPointDescTv = (TextView) view.findViewById(R.id.item_accumulated_point_desc_tv);
            mPointTypeTv = (TextView) view.findViewById(R.id.item_accumulated_point_type_tv);
            mPointNumberTv = (TextView) view.findViewById(R.id.item_accumulated_point_number_tv);
            mPointDateTv = (TextView) view.findViewById(R.id.item_accumulated_point_date_tv);
            mPointRl = (RelativeLayout) view.findViewById(R.id.item_accumulated_point_rl);
        }
    }

}
