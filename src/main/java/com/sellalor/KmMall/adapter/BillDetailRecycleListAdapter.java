/*
 * Binds account transaction records to bill rows: creation date, account number, a signed yuan
 * amount rounded to two places, remark text, and labels for numeric status and type codes. Status
 * code 2 also turns the status text red. BillDetailHolder keeps the status view's inflated colours
 * so each bind can restore them before applying that override.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.base.BaseViewHolder;
import com.sellalor.KmMall.model.entity.BillDetailEntity;
import com.sellalor.KmMall.util.TimeFormatUtil;
import com.sellalor.KmMall.util.log.KLog;

import java.math.BigDecimal;

/**
 * 账单适配器
 */

public class BillDetailRecycleListAdapter extends BaseRecyclerAdapter {

    private String billType;

    public BillDetailRecycleListAdapter(Context context, String billBuyType) {
        super(context);
        this.billType = billBuyType;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BillDetailHolder(mLayoutInflater.inflate(R.layout.item_bill_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BillDetailHolder billDetailHolder = (BillDetailHolder) holder;
        // recyclerList items are cast to BnesAcctTransListEntity, so the list must hold only that
        // type.
        BillDetailEntity.ReturnObjectEntity.BnesAcctTransListEntity info = (BillDetailEntity.ReturnObjectEntity.BnesAcctTransListEntity) recyclerList.get(position);
        KLog.d(info.toString());
        billDetailHolder.mDealDateTv.setText(TimeFormatUtil.getNormalTime(info.getCreateDate()));
        billDetailHolder.mSerialNumberTv.setText(info.getAccountNumber());
        double money = info.getAmount();
        // Rounds the double's string form half-up to 2 places, e.g. -12.5 becomes 12.50
        // shown as "-¥12.50".
        BigDecimal mBigDecimal = BigDecimal.valueOf(money).setScale(2, BigDecimal.ROUND_HALF_UP);
        // compareTo gives -1 only for a negative value, so the minus sign goes before the currency
        // symbol and the magnitude after it. A value such as -0.004 rounds to 0.00, compares as
        // zero and shows as "¥0.00".
        if (mBigDecimal.compareTo(BigDecimal.ZERO) == -1) {
            billDetailHolder.mMoneyTv.setText("-\u00A5" + (mBigDecimal.abs()));
        } else {
            billDetailHolder.mMoneyTv.setText("\u00A5" + (mBigDecimal));
        }
        billDetailHolder.mRemarksTv.setText(info.getContent());


        // The status is cast to int and matched against codes 0 to 3; any other code shows the
        // unknown-status label.
        int status = (int)info.getStatus();
        // Reset first because holders are recycled: a row turned red for a failed record would
        // otherwise stay red when rebound to a successful one.
        billDetailHolder.mStatusTv.setTextColor(billDetailHolder.mStatusDefaultColors);
        if (status == 0) {
            billDetailHolder.mStatusTv.setText("未付款");
        } else if (status == 1) {
            billDetailHolder.mStatusTv.setText("成功");
        } else if (status == 2) {
            billDetailHolder.mStatusTv.setText("失败");
            // Only the failed status sets a red text colour; other statuses keep the default restored above.
            billDetailHolder.mStatusTv.setTextColor(mContext.getResources().getColor(R.color.app_red));
        } else if (status == 3) {
            billDetailHolder.mStatusTv.setText("付款中");
        } else {
            billDetailHolder.mStatusTv.setText("未知状态");
        }

        // 记录类型
        int type = (int)info.getType();

        // Codes 1 to 6 and 8 to 23 each have a label; 7, 0, negatives and anything above 23 fall
        // through to the no-type label.
        if (type == 1) {
            billDetailHolder.mTypeTv.setText("在线充值");
        } else if (type == 2) {
            billDetailHolder.mTypeTv.setText("后台充值");
        } else if (type == 3) {
            billDetailHolder.mTypeTv.setText("余额支付");
        } else if (type == 4) {
            billDetailHolder.mTypeTv.setText("取消订单");
        } else if (type == 5) {
            billDetailHolder.mTypeTv.setText("订单退款");
        } else if (type == 6) {
            billDetailHolder.mTypeTv.setText("取现");
        } else if (type == 8) {
            // Codes 8 to 15 form the reserve-fund group: opening, change, closing, order payment,
            // online repayment, online refund, order cancel and adjustment.
            billDetailHolder.mTypeTv.setText("预备金开通");
        } else if (type == 9) {
            billDetailHolder.mTypeTv.setText("预备金变更");
        } else if (type == 10) {
            billDetailHolder.mTypeTv.setText("预备金关闭");
        } else if (type == 11) {
            billDetailHolder.mTypeTv.setText("预备金支付订单");
        } else if (type == 12) {
            billDetailHolder.mTypeTv.setText("预备金在线还款");
        } else if (type == 13) {
            billDetailHolder.mTypeTv.setText("预备金在线退款");
        } else if (type == 14) {
            billDetailHolder.mTypeTv.setText("预备金取消订单");
        } else if (type == 15) {
            billDetailHolder.mTypeTv.setText("预备金调整");
        } else if (type == 16) {
            billDetailHolder.mTypeTv.setText("邀请奖励");
        } else if (type == 17) {
            billDetailHolder.mTypeTv.setText("商家结算");
        } else if (type == 18) {
            billDetailHolder.mTypeTv.setText("商家取现");
        } else if (type == 19) {
            // Codes 19 and 20 freeze and unfreeze balance, and codes 21 to 23 are rebate and
            // commission credits.
            billDetailHolder.mTypeTv.setText("余额冻结");
        } else if (type == 20) {
            billDetailHolder.mTypeTv.setText("余额解冻");
        }     else if (type == 21) {
            billDetailHolder.mTypeTv.setText("消费返利");
        } else if (type == 22) {
            billDetailHolder.mTypeTv.setText("销售返佣");
        } else if (type == 23) {
            billDetailHolder.mTypeTv.setText("分销返佣");
        } else {
            billDetailHolder.mTypeTv.setText("无类型");
        }
    }

    public static class BillDetailHolder extends BaseViewHolder {

        TextView mDealDateTv;
        TextView mSerialNumberTv;
        TextView mMoneyTv;
        TextView mStatusTv;
        TextView mTypeTv;
        TextView mRemarksTv;
        /**
         * Captured from the status view as inflated, before any bind changes it, so
         * onBindViewHolder can restore the layout's colours on every bind.
         */
        ColorStateList mStatusDefaultColors;

        BillDetailHolder(View view) {
            super(view);
            mDealDateTv = (TextView) view.findViewById(R.id.item_bill_detail_deal_date_tv);
            mSerialNumberTv = (TextView) view.findViewById(R.id.item_bill_detail_serial_number_tv);
            mMoneyTv = (TextView) view.findViewById(R.id.item_bill_detail_money_tv);
            mStatusTv = (TextView) view.findViewById(R.id.item_bill_detail_status_tv);
            mStatusDefaultColors = mStatusTv.getTextColors();
            mTypeTv = (TextView) view.findViewById(R.id.item_bill_detail_type_tv);
            mRemarksTv = (TextView) view.findViewById(R.id.item_bill_detail_remarks_tv);
        }
    }
}
