/*
 * Binds the order items of one order into rows with an image, name, quantity, price and a row of
 * type tags. The entity of each row is captured at bind time and is handed to the item click
 * listener when the row is tapped.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.base.BaseViewHolder;
import com.sellalor.KmMall.model.entity.OrderDetailEntity;
import com.sellalor.KmMall.util.BusinessUtil;
import com.sellalor.KmMall.util.ImageLoader;
import com.sellalor.KmMall.util.StringUtils;
import com.sellalor.KmMall.view.flowlayout.FlowLayout;
import com.sellalor.KmMall.view.flowlayout.TagAdapter;
import com.sellalor.KmMall.view.flowlayout.TagFlowLayout;

public class OrderCheckListRecycleAdapter extends BaseRecyclerAdapter {

    public OrderCheckListRecycleAdapter(Context context) {
        super(context);
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_order_check_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder always returns NormalViewHolder.
        NormalViewHolder normalViewHolder = (NormalViewHolder) holder;

        // recyclerList must hold ItemListEntity objects; any other type fails this cast.
        final OrderDetailEntity.ReturnObjectEntity.OrderMainEntity.ItemListEntity itemListEntity =
                (OrderDetailEntity.ReturnObjectEntity.OrderMainEntity.ItemListEntity)
                recyclerList.get(position);
        ImageLoader.showImageView(mContext, itemListEntity.getImageUrl(), normalViewHolder.mCheckIcon);
        normalViewHolder.mOrderName.setText(itemListEntity.getCommodityName());
        // Quantity is prefixed with "x", e.g. a commodity number of 2 shows "x2".
        normalViewHolder.mOrderNumber.setText("x" + itemListEntity.getCommodityNumber());
        normalViewHolder.mOrderPrice.setText("¥" + StringUtils.formatDouble(itemListEntity.getCommoditySum()));
        // A new tag adapter is built on every bind from the tag strings that
        // BusinessUtil.getCommodityType returns for this item's type code.
        normalViewHolder.mOrderTag.setAdapter(new TagAdapter<String>(BusinessUtil.getCommodityType(
                itemListEntity.getCommodityType())) {
            @Override
            public View getView(FlowLayout parent, int position, String text) {
                TextView tv = new TextView(mContext);
                // The red background and white text are set first, and setItemTextViewStyle runs
                // after the text is set, so it can restyle a tag by its text.
                tv.setBackgroundResource(R.drawable.shape_red_round_text_bg);
                tv.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                tv.setText(text);
                BusinessUtil.setItemTextViewStyle(text,tv,mContext);
                return tv;
            }

        });

        normalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at tap time, so a listener set after binding still
                // receives taps; it gets the entity captured for this row.
                if(itemClickListener != null)
                    itemClickListener.onItemClick(itemListEntity);
            }
        });
    }

    public static class NormalViewHolder extends BaseViewHolder{

        ImageView mCheckIcon;
        TextView mOrderName;
        TextView mOrderNumber;
        TextView mOrderPrice;
        TagFlowLayout mOrderTag;

        NormalViewHolder(View v){
            super(v);
            mCheckIcon = (ImageView) v.findViewById(R.id.check_icon);
            mOrderName = (TextView) v.findViewById(R.id.order_name);
            mOrderNumber = (TextView) v.findViewById(R.id.order_number);
            mOrderPrice = (TextView) v.findViewById(R.id.order_price);
            mOrderTag = (TagFlowLayout) v.findViewById(R.id.order_tag);
        }
    }
}
