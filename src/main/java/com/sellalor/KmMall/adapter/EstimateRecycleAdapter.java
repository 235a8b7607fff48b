/*
 * Lists order products for rating: each row shows the product image and name, a RatingBarView and
 * a message field. Rating changes and taps on the message field are passed, with the row's order
 * item id, to the ItemCallBack given to setItemCallBack. Both listeners call it without a null
 * check, so it has to be set before the user touches a row.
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
import com.sellalor.KmMall.model.entity.OrderListEntitys;
import com.sellalor.KmMall.util.ImageLoader;
import com.sellalor.KmMall.view.RatingBarView;

/**
 * Des：商品评价Adapter
 */
public class EstimateRecycleAdapter extends BaseRecyclerAdapter {

    /**
     * Holds the most recent score from any row rather than a per-row value; it starts at 5 and is
     * overwritten by each rating before being sent as text.
     */
    private int assessType = 5; //默认为5星好评
    private ItemCallBack itemCallBack;

    public EstimateRecycleAdapter(Context context) {
        super(context);
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_estimate, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
        // Declared final so the anonymous listeners below can capture this row's product;
        // rebinding the holder replaces both listeners with ones for the new product.
        final OrderListEntitys.ReturnObjectEntity.OrderListEntity.MapProEntity mapProEntity = recyclerList.get(position);
        //商品图片
        ImageLoader.showImageView(mContext, mapProEntity.getOrderProdUrl2(), normalViewHolder.mOrderIcon);
        //商品名称
        normalViewHolder.mOrderName.setText(mapProEntity.getOrderProName());
        //评分监听
        normalViewHolder.mEstimateGrade.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int RatingScore) {
                // A score of 4 is stored in assessType and reported as the string "4" together
                // with the product's order item id.
                assessType = RatingScore;
                itemCallBack.itemRatingCallBack(mapProEntity.getOrderItemId(), String.valueOf(assessType));
            }
        });
        //评价内容
        normalViewHolder.mOrderMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's own TextView is passed along with the order item id, which gives the
                // callback direct access to this row's message field.
                itemCallBack.itemShowDialogCallBack(mapProEntity.getOrderItemId(), normalViewHolder.mOrderMessage);
            }
        });
    }

    public static class NormalViewHolder extends BaseViewHolder {
        ImageView mOrderIcon;
        TextView mOrderName;
        RatingBarView mEstimateGrade;
        TextView mOrderMessage;

        NormalViewHolder(View view) {
            super(view);
            mOrderIcon = (ImageView) view.findViewById(R.id.order_icon);
            mOrderName = (TextView) view.findViewById(R.id.order_name);
            mEstimateGrade = (RatingBarView) view.findViewById(R.id.estimate_grade);
            mOrderMessage = (TextView) view.findViewById(R.id.order_message);
        }
    }


    public interface ItemCallBack {
        public void itemRatingCallBack(int orderItemId, String assessType);

        public void itemShowDialogCallBack(int orderItemId, TextView mOrderMessage);
    }

    public void setItemCallBack(ItemCallBack itemCallBack) {
        this.itemCallBack = itemCallBack;
    }
}
