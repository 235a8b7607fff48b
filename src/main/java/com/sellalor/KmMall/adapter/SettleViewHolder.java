/*
 * Fills one order-product row on the settlement page: the title, an "x"-prefixed quantity, the
 * final price with a currency prefix and two decimals, a rounded product image and an optional
 * type label. The label text comes from a string array that is loaded once and shared across all
 * holders.
 */
package com.sellalor.KmMall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.app.KmMallApplication;
import com.sellalor.KmMall.base.BaseRecyclerViewHolder;
import com.sellalor.KmMall.model.entity.OrderInfoWrapperEntity;
import com.sellalor.KmMall.util.DensityUtil;
import com.sellalor.KmMall.util.NumberUtils;
import com.sellalor.KmMall.util.ResourceUtil;
import com.sellalor.KmMall.view.RoundedCornersTransformation;

/**
 * 结算页商品列表ViewHolder
 */
class SettleViewHolder extends BaseRecyclerViewHolder<OrderInfoWrapperEntity.OrderProductEntity> {

    /**
     * Static, so it is loaded once when the class is first used; bindData reads indices 1 to 4 and
     * never index 0, so the array needs at least five entries.
     */
    private static String[] mTypeArr = ResourceUtil.getStringArray(R.array.settle_product_type);
    /**
     * A 3dp corner radius, converted to pixels once for the application's display density.
     */
    private static int mRaido = DensityUtil.dip2px(KmMallApplication.getInstance(), 3.0F);
    private String mRenMinBi = ResourceUtil.getString(R.string.ren_min_bi);

    public SettleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(OrderInfoWrapperEntity.OrderProductEntity orderProductEntity) {

        getHelper().setText(orderProductEntity.title, R.id.item_settle_product_title_tv)
                .setText("x" + orderProductEntity.amount, R.id.item_settle_product_count_tv)
                .setText(mRenMinBi.concat(NumberUtils.formatDecimal(orderProductEntity.finalPrice, 2)), R.id.item_settle_product_price_iv);

        ImageView iv = (ImageView) getHelper().getView(R.id.item_settle_product_iv);
        loadImage(iv, orderProductEntity.img);

        TextView mType = (TextView) getHelper().getView(R.id.item_settle_product_category_tv);
        final int productType = orderProductEntity.productType;
        // Type 1 hides the label, and types 3 to 6 map to array indices 1 to 4 (type 5 shows
        // mTypeArr[3]). Any other type, including 2, also hides it. Visibility is set in every
        // branch because a recycled row may still show an earlier label.
        if (productType == 1) {
            mType.setVisibility(View.GONE);
        } else {
            mType.setVisibility(View.VISIBLE);
            if (productType == 3) {
                mType.setText(mTypeArr[1]);
            } else if (productType == 4) {
                mType.setText(mTypeArr[2]);
            } else if (productType == 5) {
                mType.setText(mTypeArr[3]);
            } else if (productType == 6) {
                mType.setText(mTypeArr[4]);
            } else {
                mType.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void configDrawableRequestBuilder(DrawableRequestBuilder<String> drawableRequestBuilder) {
        // Rounds all four corners of the product image by mRaido pixels.
        drawableRequestBuilder.bitmapTransform(new RoundedCornersTransformation(mContext, mRaido, 0, RoundedCornersTransformation.CornerType.ALL));
    }
}
