/*
 * Binds coupon records from the inherited recyclerList into one of two card layouts, picked once
 * per adapter by the couponType string given to the constructor. onBindViewHolder copies the name,
 * description, amounts, grant window and a status label into a CouponHolder. It also stores the
 * record as the row's tag and makes the adapter the click handler of every row. onClick reads that
 * tag back and passes the record to the optional OnCouponItemClickListener, so a click reports the
 * record most recently bound to that row.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.base.BaseViewHolder;
import com.sellalor.KmMall.model.entity.CouponDetailEntity;
import com.sellalor.KmMall.util.TimeFormatUtil;
import com.sellalor.KmMall.util.log.KLog;

/**
 * Des：优惠券通用Adapter
 */
public class CouponRecycleListAdapter extends BaseRecyclerAdapter implements View.OnClickListener {
    /**
     * Fixed for the adapter's lifetime; only the exact value "1" selects the valid-coupon layout,
     * and any other non-null value selects the invalid one.
     */
    private String couponType;
    /**
     * Null until setOnCouponItemClickListener is called; onClick checks for null, so clicks do
     * nothing until a listener is set.
     */
    private OnCouponItemClickListener mOnItemClickListener;
    /**
     * 设置优惠券Item点击事件（默认设置为null）
     * @param onItemClickListener OnItemClickListener
     */
    public void setOnCouponItemClickListener(OnCouponItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public CouponRecycleListAdapter(Context context, String couponType) {
        super(context);
        this.couponType = couponType;
        KLog.d("couponType---------------------" + couponType);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row of one adapter uses the same layout; a null couponType
        // throws NullPointerException here.
        return couponType.equals("1") ? new CouponHolder(mLayoutInflater.inflate(R.layout.item_valid_coupon, parent, false)) :
                new CouponHolder(mLayoutInflater.inflate(R.layout.item_invalid_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CouponHolder couponHolder = (CouponHolder) holder;
        CouponDetailEntity.ReturnObjectEntity.CouponGrantListEntity recordListEntity = recyclerList.get(position);
        couponHolder.mCouponTitleTv.setText(recordListEntity.getCouponName());
        couponHolder.mCouponDescTv.setText(recordListEntity.getCouponDescribe());
        // The int cast drops any fractional part, so a coupon money of 12.5 shows as "12"; the
        // minimum pay amount below is shown the same way.
        couponHolder.mCouponMoneyTv.setText(String.valueOf((int) recordListEntity.getCouponMoney()));
        couponHolder.mCouponGrantStartTimeTv.setText(TimeFormatUtil.getNormalTime(recordListEntity.getGrantStarttime()));
        couponHolder.mCouponGrantEndTimeTv.setText(TimeFormatUtil.getNormalTime(recordListEntity.getGrantEndtime()));
        couponHolder.mLeastPayMoney.setText(String.valueOf((int) recordListEntity.getPayLeastMoney()));
        // Status 3 shows not_used_coupon, 4 has_used_coupon, 7 has_freeze_coupon, and 5 or 6 share
        // has_invalidated_coupon; any other value skips setText and leaves the label as it was.
        int couponStatus = recordListEntity.getCouponStatus();
        if (couponStatus == 3) {
            couponHolder.mCouponStatus.setText(mContext.getResources().getString(R.string.not_used_coupon));
        } else if (couponStatus == 4) {
            couponHolder.mCouponStatus.setText(mContext.getResources().getString(R.string.has_used_coupon));
        } else if (couponStatus == 7) {
            couponHolder.mCouponStatus.setText(mContext.getResources().getString(R.string.has_freeze_coupon));
        } else if (couponStatus == 5 || couponStatus == 6) {
            couponHolder.mCouponStatus.setText(mContext.getResources().getString(R.string.has_invalidated_coupon));
        }
        // onClick hands this tag to the listener, so it is set on every bind to make the row
        // report the record it currently shows.
        couponHolder.itemView.setTag(recordListEntity);
        couponHolder.itemView.setOnClickListener(this);
    }

    /**
     * Looks up its seven TextViews once at creation; both layouts need every one of these ids,
     * since either layout can be inflated.
     */
    public static class CouponHolder extends BaseViewHolder {
        TextView mCouponMoneyTv;
        TextView mCouponTitleTv;
        TextView mCouponDescTv;
        TextView mCouponGrantStartTimeTv;
        TextView mCouponGrantEndTimeTv;
        TextView mLeastPayMoney;
        TextView mCouponStatus;

        CouponHolder(View view) {
            super(view);
            mCouponMoneyTv = (TextView) view.findViewById(R.id.item_coupon_money);
            mCouponTitleTv = (TextView) view.findViewById(R.id.item_coupon_title_tv);
            mCouponDescTv = (TextView) view.findViewById(R.id.item_coupon_desc_tv);
            mCouponGrantStartTimeTv = (TextView) view.findViewById(R.id.item_coupon_grant_start_time_tv);
            mCouponGrantEndTimeTv = (TextView) view.findViewById(R.id.item_coupon_grant_end_time_tv);
            mLeastPayMoney = (TextView) view.findViewById(R.id.item_coupon_least_pay_money_tv);
            mCouponStatus = (TextView) view.findViewById(R.id.item_coupon_state_tv);
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            Object tag = v.getTag();
            // A view whose tag was never set has a null tag, which fails instanceof, so such
            // clicks are skipped.
            if (tag instanceof CouponDetailEntity.ReturnObjectEntity.CouponGrantListEntity) {
                mOnItemClickListener.onItemClickListener((CouponDetailEntity.ReturnObjectEntity.CouponGrantListEntity) tag);
            }
        }
    }

    public interface OnCouponItemClickListener {
        void onItemClickListener(CouponDetailEntity.ReturnObjectEntity.CouponGrantListEntity couponGrantListEntity);
    }
}
