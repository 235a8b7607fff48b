package com.sellalor.KmMall.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over items of type T that keeps one selected position (mCurrentSelect, the first
 * row by default; -1 for none).
 */
public abstract class BaseSingleSelectStatusAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected LayoutInflater mLayoutInflater;
    protected List<T> recyclerList = new ArrayList<>();
    protected int mCurrentSelect = 0;
    protected boolean isEnableSelect = true;

    public BaseSingleSelectStatusAdapter(Context context) {
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /** Replaces the items with a copy of list and refreshes. */
    public void setList(List<T> list) {
        recyclerList.clear();
        recyclerList.addAll(list);
        notifyDataSetChanged();
    }

    public T getItemData(int position) {
        return recyclerList.get(position);
    }

    /** Marks position as the selected row (-1: none) and redraws the list. */
    public void setCurrentSelect(int position) {
        mCurrentSelect = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return recyclerList.size();
    }
}
