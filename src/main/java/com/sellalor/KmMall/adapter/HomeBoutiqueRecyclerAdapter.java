/*
 * Binds boutique products to home-screen rows, each showing the product image, title, a price with
 * a yuan sign in front and, when non-zero, the integral value. onCreateViewHolder inflates rows
 * from item_home_boutique, and onBindViewHolder fills them from the inherited recyclerList. A tap
 * anywhere on a row hands the bound product to the inherited itemClickListener.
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
import com.sellalor.KmMall.model.entity.HomeBoutiqueEntity;
import com.sellalor.KmMall.util.ImageLoader;
import com.sellalor.KmMall.util.StringUtils;

public class HomeBoutiqueRecyclerAdapter extends BaseRecyclerAdapter {

    public HomeBoutiqueRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_home_boutique, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
        // recyclerList must hold ProductListEntity objects; any other element type fails this cast
        // when its row is bound.
        final HomeBoutiqueEntity.ReturnObjectEntity.ProductListEntity productListEntity = (HomeBoutiqueEntity.ReturnObjectEntity.ProductListEntity) recyclerList.get(position);
        ImageLoader.showImageView(mContext, productListEntity.getImgUrl(), normalViewHolder.mHomeBoutiqueImage);
        normalViewHolder.mHomeBoutiqueTitle.setText(productListEntity.getProductTitle());
        // The price text is the yuan sign followed by whatever StringUtils.formatDouble returns
        // for the price.
        normalViewHolder.mHomeBoutiquePic.setText("\u00a5" + StringUtils.formatDouble(productListEntity.getPrice()));
        // The value view shows the integral only when it is non-zero and is cleared otherwise.
        // A zero integral is never passed to StringUtils.isZero here.
        if (productListEntity.getIntegral() != 0){
            normalViewHolder.mHomeBoutiqueValue.setText(StringUtils.isZero(productListEntity.getIntegral()));
        } else {
            normalViewHolder.mHomeBoutiqueValue.setText("");
        }

        // A new listener is set on every bind, so a recycled row reports the product it shows now
        // rather than the one it showed before.
        normalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(productListEntity);
            }
        });

    }

    /**
     * Looks up the four child views once per inflated row, so later binds reuse them without
     * calling findViewById again.
     */
    public static class NormalViewHolder extends BaseViewHolder {

        ImageView mHomeBoutiqueImage;
        TextView mHomeBoutiqueTitle;
        TextView mHomeBoutiquePic;
        TextView mHomeBoutiqueValue;

        NormalViewHolder(View view) {
            super(view);
            mHomeBoutiqueImage = (ImageView) view.findViewById(R.id.home_boutique_image);
            mHomeBoutiqueTitle = (TextView) view.findViewById(R.id.home_boutique_title);
            mHomeBoutiquePic = (TextView) view.findViewById(R.id.home_boutique_pic);
            mHomeBoutiqueValue = (TextView) view.findViewById(R.id.home_boutique_value);

        }
    }
}
