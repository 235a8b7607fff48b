/*
 * Supplies the item count, items and ids that a BaseAdapter needs straight from mList, which this
 * class creates empty and never replaces, so subclasses fill that same list in place.
 */
package com.sellalor.KmMall.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of strings (mList); subclasses make the row views.
 */
public abstract class BaseArrayAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<String> mList = new ArrayList<>();

    public BaseArrayAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so an item's id changes whenever rows before it are added
        // or removed.
        return position;
    }
}
