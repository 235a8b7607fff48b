/*
 * Adapter base that wraps each item view from the subclass's getItemView in a RecyclerViewHolder
 * and leaves binding to subclasses.
 */
package com.library.ui.adapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerAdapter<T, RecyclerViewHolder> {

    public BaseRecyclerAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    public BaseRecyclerAdapter(Context context) {
        this(context, null);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inherited mLayoutInflater and the viewType go to the subclass, so one adapter can
        // build a different layout for each type.
        return new RecyclerViewHolder(getItemView(mLayoutInflater, parent, viewType));
    }

    protected abstract View getItemView(LayoutInflater inflater, ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(RecyclerViewHolder holder, int position);
}
