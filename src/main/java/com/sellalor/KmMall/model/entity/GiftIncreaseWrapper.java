/*
 * Wraps one ShoppingCartEntity.GiftEntity together with a checked flag, a data id and a size, all
 * read and written through plain accessors. Its toString prints every field.
 */
package com.sellalor.KmMall.model.entity;

public class GiftIncreaseWrapper {
    private ShoppingCartEntity.GiftEntity mGiftEntity;
    private boolean mIsChecked;
    private String mDataId;
    /**
     * Starts at 1 rather than 0, so a wrapper whose size is never set still reports one. setSize
     * stores any int unchanged, including zero or negative values.
     */
    private int mSize = 1;

    @Override
    public String toString() {
        return "GiftIncreaseWrapper{" +
                "mGiftEntity=" + mGiftEntity +
                ", mIsChecked=" + mIsChecked +
                ", mDataId='" + mDataId + '\'' +
                ", mSize=" + mSize +
                '}';
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    public ShoppingCartEntity.GiftEntity getGiftEntity() {
        return mGiftEntity;
    }

    public void setGiftEntity(ShoppingCartEntity.GiftEntity giftEntity) {
        mGiftEntity = giftEntity;
    }

    public String getDataId() {
        return mDataId;
    }

    public void setDataId(String dataId) {
        mDataId = dataId;
    }
}
