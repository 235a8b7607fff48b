/*
 * Shows an order's products as a row of small rounded thumbnails, capped at three images followed
 * by a single "more" icon when there are more products. getCount limits how many cells the host
 * asks for, getView builds a square image view for each cell, and bindData chooses between loading
 * a product picture through Glide and showing the "more" drawable.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.model.entity.OrderInfoWrapperEntity;
import com.sellalor.KmMall.util.Checker;
import com.sellalor.KmMall.util.DensityUtil;
import com.sellalor.KmMall.view.RoundedCornersTransformation;

import java.util.List;

/**
 * 订单商品数量Adapter
 */

public class OrderProductAdapter extends BaseAdapter {

    /**
     * Products past this count are folded into one extra "more" cell.
     */
    private static final int MAX_PRODUCT_SHOW_COUNT = 3;

    private Context mContext;
    private List<OrderInfoWrapperEntity.OrderProductEntity> mData;
    private int mImageSize, mRadius;
    private View.OnClickListener onItemClickListener;

    public OrderProductAdapter(Context context, List<OrderInfoWrapperEntity.OrderProductEntity> data) {
        mContext = context;
        mData = data;

        // Adding 0.5f before the int cast rounds the pixel size to the nearest whole number rather
        // than truncating it.
        mImageSize = (int) (mContext.getResources().getDimension(R.dimen.order_image_size) + 0.5f);
        mRadius = DensityUtil.dip2px(context, 2);
    }

    /**
     * With 2 products the count is 2, and with 3 it is 3; with 4 or with 10 it is capped at 4,
     * where the fourth cell is the "more" icon and not a product.
     */
    @Override
    public int getCount() {
        if (Checker.isEmpty(mData)) {
            return 0;
        } else {
            int size = mData.size();
            if (size > MAX_PRODUCT_SHOW_COUNT) size = MAX_PRODUCT_SHOW_COUNT + 1;
            return size;
        }
    }

    @Override
    public OrderInfoWrapperEntity.OrderProductEntity getItem(int position) {
        // Returns null when the position is past the data, although bindData only asks for
        // positions below MAX_PRODUCT_SHOW_COUNT.
        return position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A new fixed-size square image view is built on every call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppCompatImageView imageView = new AppCompatImageView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mImageSize, mImageSize);
        imageView.setLayoutParams(params);
        bindData(position, imageView);
        return imageView;
    }

    public void bindData(int position, ImageView imageView) {

        // Positions 0 to 2 load product images, and position 3, the only other position getCount
        // allows, shows the "more" drawable.
        if (position < MAX_PRODUCT_SHOW_COUNT) {
            OrderInfoWrapperEntity.OrderProductEntity entity = getItem(position);
            if (entity != null) {
                loadImage(imageView, entity.img);
            }
        } else {
            imageView.setImageResource(R.drawable.icon_order_more);
        }
        imageView.setOnClickListener(onItemClickListener);
    }

    /**
     * Caches both the source and the transformed image on disk, rounds every corner by mRadius,
     * shows ic_launcher while loading or when the URL is null, and shows def_km_icon if loading
     * fails.
     */
    public void loadImage(ImageView ivImg, String pic) {
        Glide.with(mContext)
                .load(pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new RoundedCornersTransformation(mContext, mRadius, 0, RoundedCornersTransformation.CornerType.ALL))
                .error(R.mipmap.def_km_icon)
                .fallback(R.mipmap.ic_launcher)
                .placeholder(R.mipmap.ic_launcher)
                .into(ivImg);
    }

}
