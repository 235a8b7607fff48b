/*
 * Base for shopping-cart row holders: it rounds all image corners by HolderResource.sRadius and
 * carries a per-holder edit-mode flag that subclasses read while binding.
 */
package com.sellalor.KmMall.adapter.shoppingcartholder;

import android.view.View;

import com.bumptech.glide.DrawableRequestBuilder;
import com.sellalor.KmMall.base.BaseRecyclerViewHolder;
import com.sellalor.KmMall.model.entity.ShoppingCartNodes;
import com.sellalor.KmMall.view.RoundedCornersTransformation;

/**
 * 购物车Pager的基类ViewHolder
 */
public abstract class BaseShoppingCartViewHolder<T extends ShoppingCartNodes.BaseNode> extends BaseRecyclerViewHolder<T> {
    /**
     * False until setInEditMode is called; GiftViewHolder reads it in bindData, so it must be set
     * before binding for the delete icon to match the mode.
     */
    private boolean mIsInEditMode;

    public BaseShoppingCartViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 这里统一配置圆角信息
     *
     * @param drawableRequestBuilder
     */
    @Override
    protected void configDrawableRequestBuilder(DrawableRequestBuilder<String> drawableRequestBuilder) {
        drawableRequestBuilder.bitmapTransform(new RoundedCornersTransformation(mContext, HolderResource.sRadius, 0,
                RoundedCornersTransformation.CornerType.ALL));
    }

    /**
     * 获取当前列表是否在编辑模式
     */
    public boolean isInEditMode() {
        return mIsInEditMode;
    }

    /**
     * 设置当前是否在编辑模式
     *
     * @param isEditMode
     */
    public void setInEditMode(boolean isEditMode) {
        mIsInEditMode = isEditMode;
    }
}
