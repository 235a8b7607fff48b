/*
 * Supplies one ImageView per banner item to the looping pager base, which owns the items and the
 * indicator dots; getView reuses a handed-back view when it is an ImageView and loads the item's
 * image URL into it.
 */
package com.sellalor.KmMall.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellalor.KmMall.base.BaseLoopPagerAdapter;
import com.sellalor.KmMall.model.entity.BaseBannerEntity;
import com.sellalor.KmMall.util.ImageLoader;

/**
 * Home page banner: one full-size image per BaseBannerEntity, looping, with dots in the indicator group.
 */
public class LoopViewPagerAdapter extends BaseLoopPagerAdapter {

    public LoopViewPagerAdapter(ViewPager viewPager, ViewGroup indicators) {
        super(viewPager, indicators);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ImageView imageView;
        // A null convertView, or one of another type, gets a fresh ImageView that is set up once
        // with crop scaling.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewPager.LayoutParams());
        }
        // Items must be BaseBannerEntity objects, or this cast throws ClassCastException.
        BaseBannerEntity item = (BaseBannerEntity) getItem(position);
        ImageLoader.showImageView(container.getContext(), item.getImgUrl(), imageView);
        return imageView;
    }
}
