/*
 * Shows search results as grid cells, one product per cell with its name, point value, price and
 * 240-pixel image. Every position uses the same item_search_grid layout, and a tap on a cell hands
 * the product entity to the base adapter's itemClickListener.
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
import com.sellalor.KmMall.util.ImageLoader;
import com.sellalor.KmMall.util.StringUtils;

public class SearchGirlRecyclerAdapter extends BaseRecyclerAdapter{

    public SearchGirlRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one view type is used, so viewType is ignored.
        BaseViewHolder holder = new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_search_grid, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
        // The base list must hold SearchListEntity ProductsEntity objects, or this cast fails.
        final SearchListEntity.ReturnObjectEntity.ProductsEntity productsEntity = (SearchListEntity.ReturnObjectEntity.ProductsEntity) recyclerList.get(position);
        normalViewHolder.mItemSearchListName.setText(productsEntity.getName());
        // The point-value text comes from StringUtils.isZero applied to the product's pValue.
        normalViewHolder.mSkuIntegral.setText(StringUtils.isZero(productsEntity.getPValue()));
        normalViewHolder.mSkuPrice.setText("¥" + StringUtils.formatDouble(productsEntity.getPrice()));
        ImageLoader.showImageView(mContext, productsEntity.getImage240(), normalViewHolder.mSkuIcon);
        // The listener is reattached on each bind so that it captures this position's product; the
        // null check lets the grid run without a listener.
        normalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(productsEntity);
                }
            }
        });
    }

    /**
     * Delegates to the default, so every row keeps the same type.
     */
    @Override
    public int getItemViewType(int position) {
      return super.getItemViewType(position);
    }

    /**
     * Caches the four views of item_search_grid so that binding does not look them up again.
     */
    public static class NormalViewHolder extends BaseViewHolder {

        TextView mItemSearchListName,mSkuPrice,mSkuIntegral;
        ImageView mSkuIcon;

        NormalViewHolder(View view) {
            super(view);
            mItemSearchListName = (TextView) view.findViewById(R.id.item_search_list_name);
            mSkuPrice = (TextView) view.findViewById(R.id.sku_price);
            mSkuIntegral = (TextView) view.findViewById(R.id.sku_integral);
            mSkuIcon = (ImageView) view.findViewById(R.id.sku_icon);
        }
    }
}
