/*
 * Pairs a ShoppingCartEntity.GiftEntity with a present string and two flags, top and has-stock,
 * each kept in a private field behind one getter and one setter.
 */
package com.sellalor.KmMall.model.entity;

public class GiftPresentWrapper {
    private ShoppingCartEntity.GiftEntity mGiftEntity;
    private String mPresent;
    private boolean mIsTop;
    /**
     * Both flags default to false, so a wrapper that is never updated counts as neither top nor in
     * stock.
     */
    private boolean mHasStock;

    public boolean isHasStock() {
        return mHasStock;
    }

    public void setHasStock(boolean hasStock) {
        mHasStock = hasStock;
    }

    public ShoppingCartEntity.GiftEntity getGiftEntity() {
        return mGiftEntity;
    }

    public void setGiftEntity(ShoppingCartEntity.GiftEntity giftEntity) {
        mGiftEntity = giftEntity;
    }

    public String getPresent() {
        return mPresent;
    }

    public void setPresent(String present) {
        mPresent = present;
    }

    public boolean isTop() {
        return mIsTop;
    }

    public void setTop(boolean top) {
        mIsTop = top;
    }
}
