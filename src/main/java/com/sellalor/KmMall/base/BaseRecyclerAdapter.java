package com.sellalor.KmMall.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of any items (recyclerList). setList replaces the items, append adds
 * to them; subclasses make and bind the holders and call itemClickListener on a tap.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told of a tapped item; the object is whatever the adapter hands over (mostly the row's item). */
    public interface MyItemClickListener {
        void onItemClick(Object object);
    }

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected RecyclerList recyclerList = new RecyclerList();
    protected MyItemClickListener itemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Replaces the items with a copy of list (null empties it) and refreshes. */
    public void setList(List<?> list) {
        recyclerList.clear();
        if (list != null) {
            recyclerList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Adds the items of list after the current ones. */
    public void append(List<?> list) {
        if (list != null && !list.isEmpty()) {
            int start = recyclerList.size();
            recyclerList.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    @Override
    public int getItemCount() {
        return recyclerList.size();
    }

    /**
     * The adapter's item list. get returns the item already typed as the variable it is assigned to
     * (an unchecked cast, like the casts callers would write).
     */
    public static class RecyclerList {
        private final List<Object> mItems = new ArrayList<>();

        @SuppressWarnings("unchecked")
        public <E> E get(int index) {
            return (E) mItems.get(index);
        }

        public void add(int index, Object item) {
            mItems.add(index, item);
        }

        public void remove(int index) {
            mItems.remove(index);
        }

        void addAll(Collection<?> items) {
            mItems.addAll(items);
        }

        void clear() {
            mItems.clear();
        }

        public int size() {
            return mItems.size();
        }
    }
}
