/*
 * Holds the items in a private list that the adapter owns: the constructor and setData copy the
 * caller's items into it, and each mutating method changes the list and then sends the matching
 * RecyclerView notification. Subclasses supply the view holders and the binding.
 */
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

    public T getItem(int position) {
        return mData.get(position);
    }

    /**
     * The list itself, not a copy: changes made through it send no notification, so call
     * notifyDataSetChanged afterwards.
     */
    public List<T> getData() {
        return mData;
    }

    public int getDataSize() {
        return mData.size();
    }

    public boolean isEmpty() {
        return mData.isEmpty();
    }

    /** Replaces the items and refreshes the list. */
    public void setData(List<T> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // indexOf matches by equals, so only the first equal item is removed, and an item not in
        // the list is ignored.
        int position = mData.indexOf(item);
        if (position >= 0) {
            mData.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }
}
