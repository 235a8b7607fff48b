/*
 * Shows search results as list rows, using the same fields as the grid adapter plus an optional
 * row of product tags. When a product has tags, onBindViewHolder turns them into display strings
 * through BusinessUtil.getSearchList and shows them in a non-interactive TagFlowLayout; when it
 * has none, the tag layout is hidden. A tap on the row passes the product to the base adapter's
 * itemClickListener.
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
import com.sellalor.KmMall.model.entity.SearchListEntity;
import com.sellalor.KmMall.util.BusinessUtil;
import com.sellalor.KmMall.util.ImageLoader;
import com.sellalor.KmMall.util.StringUtils;
import com.sellalor.KmMall.view.flowlayout.FlowLayout;
import com.sellalor.KmMall.view.flowlayout.TagAdapter;
import com.sellalor.KmMall.view.flowlayout.TagFlowLayout;

public class SearchListRecyclerAdapter extends BaseRecyclerAdapter{
    public SearchListRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_search_list, parent, false));
        return holder;
    }

    /**
     * Replaced on every bind of a product that has tags, so it refers to the tag adapter of the
     * most recently bound tagged row, not to any particular row.
     */
    private TagAdapter<String> mAdapter;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
        // Elements of recyclerList must be ProductsEntity, and getTags() must not return null,
        // because its size is read right after.
        final SearchListEntity.ReturnObjectEntity.ProductsEntity productsEntity = (SearchListEntity.ReturnObjectEntity.ProductsEntity) recyclerList.get(position);
        normalViewHolder.mItemSearchListName.setText(productsEntity.getName());
        normalViewHolder.mSkuIntegral.setText(StringUtils.isZero(productsEntity.getPValue()));
        normalViewHolder.mSkuPrice.setText("¥" + StringUtils.formatDouble(productsEntity.getPrice()));
        ImageLoader.showImageView(mContext, productsEntity.getImage240(), normalViewHolder.mSkuIcon);
        // The visibility is set in both branches, because a recycled holder may arrive with the
        // tag layout in either state.
        if (productsEntity.getTags().size() > 0) {
            normalViewHolder.mFlowTagLayout.setVisibility(View.VISIBLE);
            // Turning off enabled and focus keeps the tags for display only, so they do not take
            // focus away from the row.
            normalViewHolder.mFlowTagLayout.setEnabled(false);
            normalViewHolder.mFlowTagLayout.setFocusable(false);
            normalViewHolder.mFlowTagLayout.setFocusableInTouchMode(false);
            // A new TagAdapter is built from the converted tag strings on each bind, and each tag
            // is a TextView inflated from layout_serach_tag.
            normalViewHolder.mFlowTagLayout.setAdapter(mAdapter = new TagAdapter<String>(BusinessUtil.getSearchList(productsEntity.getTags())) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    final TextView textView = (TextView) View.inflate(mContext, R.layout.layout_serach_tag, null);
                    textView.setText(o);
                    return textView;
                }
            });
        } else {
            // a recycled holder must not keep the tags of a previous product
            normalViewHolder.mFlowTagLayout.setVisibility(View.GONE);
        }
        // The product is captured per bind, so a recycled row reports the product it currently
        // shows.
        normalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(productsEntity);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
      return super.getItemViewType(position);
    }

    public static class NormalViewHolder extends BaseViewHolder {

        /**
         * promotion_name is looked up but never filled in by this adapter.
         */
        TextView mItemSearchListName,mSkuPrice,mSkuIntegral,promotion_name;
        ImageView mSkuIcon;
        TagFlowLayout mFlowTagLayout;

        NormalViewHolder(View view) {
            super(view);
            mItemSearchListName = (TextView) view.findViewById(R.id.item_search_list_name);
            mSkuPrice = (TextView) view.findViewById(R.id.sku_price);
            promotion_name = (TextView) view.findViewById(R.id.promotion_name);
            mSkuIntegral = (TextView) view.findViewById(R.id.sku_integral);
            mSkuIcon = (ImageView) view.findViewById(R.id.sku_icon);
            mFlowTagLayout = (TagFlowLayout) view.findViewById(R.id.flow_tag_layout);
        }
    }
}
