/*
 * Wraps each item view in a ViewHelper made once per holder, so binding code reaches child views
 * through getHelper, and clear passes straight to that helper.
 */
package com.library.ui.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.library.ui.adapter.IViewHolder;
import com.library.ui.adapter.ViewHelper;

/**
 * RecyclerView holder whose child views are reached through a {@link ViewHelper}.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder implements IViewHolder {

    private final ViewHelper mHelper;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        mHelper = new ViewHelper(itemView);
    }

    @Override
    public void clear() {
        mHelper.clear();
    }

    @Override
    public ViewHelper getHelper() {
        return mHelper;
    }
}
