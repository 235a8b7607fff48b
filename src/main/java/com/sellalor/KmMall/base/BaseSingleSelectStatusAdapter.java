package com.sellalor.KmMall.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over items of type T that keeps one selected position (mCurrentSelect, the first
 * row by default; -1 for none). Selecting can be switched off with setEnableSelect.
 */
public abstract class BaseSingleSelectStatusAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected List<T> recyclerList = new ArrayList<>();
    protected int mCurrentSelect = 0;
    protected boolean isEnableSelect = true;

    public BaseSingleSelectStatusAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /** Replaces the items with a copy of list (null empties it) and refreshes. */
    public void setList(List<T> list) {
        recyclerList.clear();
        if (list != null) {
            recyclerList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return recyclerList;
    }

    public T getItemData(int position) {
        return recyclerList.get(position);
    }

    public int getCurrentSelect() {
        return mCurrentSelect;
    }

    /** Marks position as the selected row (-1: none) and redraws the list. */
    public void setCurrentSelect(int position) {
        mCurrentSelect = position;
        notifyDataSetChanged();
    }

    public void setEnableSelect(boolean enableSelect) {
        isEnableSelect = enableSelect;
    }

    @Override
    public int getItemCount() {
        return recyclerList.size();
    }
}
