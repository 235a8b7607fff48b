/*
 * A single-select adapter over FilterVarietyEntity items; the title for each position is the item
 * object itself, taken from getItemData.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;

import com.sellalor.KmMall.model.entity.FilterVarietyEntity;

/**
 * <p>描述：通用Adapter(单选)
 */

public class DefaultSingleAdapter extends SettingSingleSelectAdapter<FilterVarietyEntity> {

    public DefaultSingleAdapter(Context context) {
        super(context);
    }

    @Override
    public FilterVarietyEntity getItemTitle(int position) {
        return getItemData(position);
    }
}
