package com.sellalor.KmMall.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.library.ui.adapter.recyclerview.RecyclerViewHolder;
import com.sellalor.KmMall.R;

/**
 * Holder that binds one item of type T itself (bindData) through its ViewHelper, and loads images with
 * Glide; subclasses may add transformations in configDrawableRequestBuilder.
 */
public abstract class BaseRecyclerViewHolder<T> extends RecyclerViewHolder {

    protected Context mContext;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    public abstract void bindData(T t);

    /** Loads url into imageView, cached on disk, with the default icon when it fails. */
    protected void loadImage(ImageView imageView, String url) {
        DrawableRequestBuilder<String> builder = Glide.with(mContext).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.def_km_icon)
                .fallback(R.mipmap.def_km_icon);
        configDrawableRequestBuilder(builder);
        builder.into(imageView);
    }

    /** Hook to change the Glide request before it runs (e.g. rounded corners); nothing by default. */
    protected void configDrawableRequestBuilder(DrawableRequestBuilder<String> drawableRequestBuilder) {
    }
}
