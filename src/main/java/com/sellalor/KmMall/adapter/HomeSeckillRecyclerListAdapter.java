/*
 * Fills the flash-sale list page. Each row shows an image, a title, a struck-through market price,
 * a yuan-prefixed sale price, a pv value and a card button. The card's label, text color and
 * background depend on the adapter-wide type set through setType. Because the card is styled
 * inside onBindViewHolder, setType must be called before rows are bound or refreshed for a new
 * type to show. Tapping a row passes its ProductListEntity to the inherited itemClickListener when
 * one is set.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.base.BaseViewHolder;
import com.sellalor.KmMall.model.entity.HomeSeckillListEntity;
import com.sellalor.KmMall.util.ImageLoader;
import com.sellalor.KmMall.util.StringUtils;

public class HomeSeckillRecyclerListAdapter extends BaseRecyclerAdapter {

    /**
     * Adapter-wide state read on every bind, where 2, 1 and 0 each pick a card style; it is 0
     * until setType is called.
     */
    private int type;

    public HomeSeckillRecyclerListAdapter(Context context) {
        super(context);
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_home_seckill_list, parent, false));
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
        // recyclerList must hold this ProductListEntity type, or the cast fails when the row is
        // bound.
        final HomeSeckillListEntity.ReturnObjectEntity.ProductListEntity productListEntity = (HomeSeckillListEntity.ReturnObjectEntity.ProductListEntity) recyclerList.get(position);

        ImageLoader.showImageView(mContext, productListEntity.getImgUrl(), normalViewHolder.mHomeSeckillImg);
        normalViewHolder.mHomeSeckillText.setText(productListEntity.getProductTitle());
        normalViewHolder.mHomeSeckillWQuotation.setText("\u00a5" + StringUtils.formatDouble(productListEntity.getMarkPrice()));
        normalViewHolder.mHomeSeckillKnockdown.setText("\u00a5" + StringUtils.formatDouble(productListEntity.getPrice()));
        // setPaintFlags with the current flags OR-ed in adds the strike-through line and keeps the
        // flags already set on the view.
        normalViewHolder.mHomeSeckillWQuotation.setPaintFlags(normalViewHolder.mHomeSeckillWQuotation.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The pv value goes to StringUtils.isZero directly, with no zero check in front of it.
        normalViewHolder.mHomeSeckillValue.setText(StringUtils.isZero(productListEntity.getPv()));
        //按钮显示
        if (type == 2) {
            // Type 2 gives green text on a grey button background.
            normalViewHolder.mHomeSeckillCard.setText("明天开始");
            normalViewHolder.mHomeSeckillCard.setTextColor(ContextCompat.getColor(mContext, R.color.app_green));
            normalViewHolder.mHomeSeckillCard.setBackgroundResource(R.drawable.shape_gray_button_bg);
            // Binding also changes the data: every entity shown while type is 2 is marked through
            // setIsOver(true), and nothing in this adapter clears the mark again.
            productListEntity.setIsOver(true);
        } else if (type == 1) {
            // Type 1 gives white text on the default button background.
            normalViewHolder.mHomeSeckillCard.setText("即将开始");
            normalViewHolder.mHomeSeckillCard.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            normalViewHolder.mHomeSeckillCard.setBackgroundResource(R.drawable.shape_button_bg);
        } else if (type == 0) {
            // Type 0 starts with the red style and then lets the two checks below override it. The
            // status check runs last, so an item with stock 0 and a status other than "3" ends
            // with the status label, not the stock label.
            normalViewHolder.mHomeSeckillCard.setBackgroundResource(R.drawable.shape_button_red_bg);
            normalViewHolder.mHomeSeckillCard.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            normalViewHolder.mHomeSeckillCard.setText("马上抢");
            // Only a stock of exactly 0 switches the card to the grey style.
            if (productListEntity.getStock() == 0) {
                normalViewHolder.mHomeSeckillCard.setBackgroundResource(R.drawable.shape_button_gray_bg);
                normalViewHolder.mHomeSeckillCard.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                normalViewHolder.mHomeSeckillCard.setText("已抢光");
            }

            // Any status other than the string "3", null included, switches the card to grey;
            // putting the literal first keeps a null status from throwing.
            if (!"3".equals(productListEntity.getProductStatus())) {
                normalViewHolder.mHomeSeckillCard.setBackgroundResource(R.drawable.shape_button_gray_bg);
                normalViewHolder.mHomeSeckillCard.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                normalViewHolder.mHomeSeckillCard.setText("已下架");
            }
        }

        normalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(productListEntity);
                }
            }
        });

    }

    public static class NormalViewHolder extends BaseViewHolder {

        ImageView mHomeSeckillImg;
        TextView mHomeSeckillText;
        TextView mHomeSeckillKnockdown;
        TextView mHomeSeckillWQuotation;
        TextView mHomeSeckillValue;
        TextView mHomeSeckillCard;

        NormalViewHolder(View view) {
            super(view);
            mHomeSeckillImg = (ImageView) view.findViewById(R.id.home_seckill_list_image);
            mHomeSeckillText = (TextView) view.findViewById(R.id.home_seckill_text);
            mHomeSeckillKnockdown = (TextView) view.findViewById(R.id.home_seckill_knockdown);
            mHomeSeckillWQuotation = (TextView) view.findViewById(R.id.home_seckill_quotation);
            mHomeSeckillValue = (TextView) view.findViewById(R.id.home_seckill_value);
            mHomeSeckillCard = (TextView) view.findViewById(R.id.home_seckill_card);

        }
    }
}
