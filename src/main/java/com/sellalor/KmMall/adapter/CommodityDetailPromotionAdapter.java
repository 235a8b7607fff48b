/*
 * Lists promotions, either product-detail PromotionInfoEntity items or order-detail PrListEntity
 * items, one per row with a name and a type label. In product mode, with type true, a list longer
 * than two rows starts collapsed to two, and tapping the first row toggles expansion. Expanding
 * inserts a header entity carrying the title text at index 0 and shows all rows, and collapsing
 * removes it again. Binding any PrListEntity switches the adapter to show every row with no
 * toggle, and other rows pass their promotion to the item click listener.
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
import com.sellalor.KmMall.model.entity.CommodityDetailPromotionEntity;
import com.sellalor.KmMall.model.entity.OrderDetailEntity;
import com.sellalor.KmMall.util.BusinessUtil;

public class CommodityDetailPromotionAdapter extends BaseRecyclerAdapter {
    /**
     * Row count used while type is true and there are more than two items; 2 while collapsed, the
     * full size while expanded.
     */
    private int countSize = 2;
    /**
     * True while collapsed, meaning no header entity sits at index 0.
     */
    private boolean isChecked = true;
    /**
     * True enables the collapse and expand behavior; false always shows every row.
     */
    private boolean type = true;

    /**
     * Text of the inserted header entity; onBindViewHolder also compares promotion names against
     * it to spot the header row.
     */
    private static final String title = "可享受以下促销";

    public CommodityDetailPromotionAdapter(Context context) {
        super(context);
    }

    /**
     * Passing false lists every row with no toggle on the first row.
     */
    public CommodityDetailPromotionAdapter(Context context, boolean type) {
        super(context);
        this.type = type;
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_commodity_detail_promotion, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
        CommodityDetailPromotionEntity.ReturnObjectEntity.PromotionInfoEntity promotionInfo = null;

        if(recyclerList.get(position) instanceof CommodityDetailPromotionEntity.ReturnObjectEntity.PromotionInfoEntity){
            promotionInfo = (CommodityDetailPromotionEntity.ReturnObjectEntity.PromotionInfoEntity) recyclerList.get(position);
            normalViewHolder.mPromotionPrice.setText(promotionInfo.getPromotionName());
            // The header row at position 0 hides its type label, so it only shows the title text.
            if (title.equals(promotionInfo.getPromotionName()) && position == 0) {
                normalViewHolder.mPromotionName.setVisibility(View.GONE);
            } else {
                normalViewHolder.mPromotionName.setVisibility(View.VISIBLE);
            }
            normalViewHolder.mPromotionName.setText(promotionInfo.getPromotionTypeName());
        } else if(recyclerList.get(position) instanceof OrderDetailEntity.ReturnObjectEntity.PrListEntity){
            OrderDetailEntity.ReturnObjectEntity.PrListEntity prListEntity = (OrderDetailEntity.ReturnObjectEntity.PrListEntity) recyclerList.get(position);
            normalViewHolder.mPromotionPrice.setText(prListEntity.getPromotionName());
            normalViewHolder.mPromotionName.setText(BusinessUtil.getPreferentialType(prListEntity.getPreferentialType()));
            // Binding an order promotion sets type to false for the adapter's lifetime, so later
            // binds and counts show the full list.
            countSize = recyclerList.size();
            type = false;
        }


        // In product mode the first row carries the toggle instead of the item click.
        if (position == 0 && type) {
            normalViewHolder.mPromotionImage.setVisibility(View.VISIBLE);
            normalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isChecked){
                        normalViewHolder.mPromotionImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ex_open_icon));
                        CommodityDetailPromotionEntity.ReturnObjectEntity.PromotionInfoEntity entity = new CommodityDetailPromotionEntity.ReturnObjectEntity.PromotionInfoEntity();
                        entity.setPromotionName(title);
                        // Inserting the header shifts every promotion down one place; with 4
                        // promotions the list grows to 5 and countSize becomes 5, so all rows
                        // show.
                        recyclerList.add(0, entity);
                        countSize = recyclerList.size();
                        isChecked = false;
                    } else {
                        normalViewHolder.mPromotionImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.left_arrow_icon));
                        // Removes the header inserted on expand, which relies on index 0 still
                        // being that header; 4 promotions are left and countSize 2 shows two of
                        // them.
                        recyclerList.remove(0);
                        countSize = 2;
                        isChecked = true;
                    }
                    // Refreshes the whole list so getItemCount and every row binding pick up the
                    // new countSize and list contents.
                    notifyDataSetChanged();
                }
            });
        } else {
            normalViewHolder.mPromotionImage.setVisibility(View.GONE);
            // promotionInfo is null for PrListEntity rows, so the listener receives null for
            // those.
            final CommodityDetailPromotionEntity.ReturnObjectEntity.PromotionInfoEntity finalPromotionInfoEntity = promotionInfo;
            ((NormalViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(finalPromotionInfoEntity);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With 5 items and type true this returns countSize, i.e. 2 collapsed or 5 expanded; two
        // or fewer items, or type false, return the plain size.
        return recyclerList.size() > 2 && type ? countSize : recyclerList.size();
    }

    public static class NormalViewHolder extends BaseViewHolder {
        TextView mPromotionName;
        TextView mPromotionPrice;
        ImageView mPromotionImage;
        NormalViewHolder(View view) {
            super(view);
            mPromotionName = (TextView) view.findViewById(R.id.promotion_name);
            mPromotionPrice = (TextView) view.findViewById(R.id.promotion_price);
            mPromotionImage = (ImageView) view.findViewById(R.id.promotion_image);
        }
    }
}
