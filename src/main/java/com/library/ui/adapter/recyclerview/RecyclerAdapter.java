package com.library.ui.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over its own list of items. setData copies the given items in; getData returns
 * the live list.
 */
public abstract class RecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    private final List<T> mData = new ArrayList<>();

    public RecyclerAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        if (data != null) {
            mData.addAll(data);
        }
    }

    public RecyclerAdapter(Context context) {
        this(context, null);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /** The item at position, or null outside the list. */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public List<T> getData() {
        return mData;
    }

    public int getDataSize() {
        return mData.size();
    }

    public boolean isEmpty() {
        return mData.isEmpty();
    }

    /** Replaces the items (null clears them) and refreshes the list. */
    public void setData(List<T> data) {
        if (data != mData) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    /** Adds the items at the end. */
    public void addData(List<T> data) {
        if (data != null && !data.isEmpty()) {
            int start = mData.size();
            mData.addAll(data);
            notifyItemRangeInserted(start, data.size());
        }
    }

    public void addItem(T item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
    }

    /** Removes the item if present; returns whether it was. */
    public boolean removeItem(T item) {
        int position = mData.indexOf(item);
        if (position < 0) {
            return false;
        }
        mData.remove(position);
        notifyItemRemoved(position);
        return true;
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }
}
