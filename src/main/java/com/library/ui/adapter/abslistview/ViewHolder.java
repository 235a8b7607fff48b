/*
 * Keeps an inflated list-item view together with its ViewHelper so that adapters can reuse views.
 * createViewHolder inflates a new layout when no recycled view is given; otherwise it takes the
 * holder back from the recycled view's tag and only updates its position.
 */
package com.library.ui.adapter.abslistview;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.library.ui.adapter.IViewHolder;
import com.library.ui.adapter.ViewHelper;

public class ViewHolder implements IViewHolder {
    //界面索引位置
    protected int mPosition;
    //属性布局
    protected View mItemView;
    //控件管理
    private ViewHelper mItemHelper;

    protected int mItemType;

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public View getItemView() {
        return mItemView;
    }

    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int itemType) {
        this.mItemType = itemType;
    }

    public ViewHolder(Context mContext, int position, ViewGroup parent, @LayoutRes int layoutId) {
        this.mPosition = position;
        // Passing false applies the parent's layout params without attaching the view to the
        // parent.
        this.mItemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        // createViewHolder relies on this tag, so a recycled view not made here gives a null or
        // foreign tag.
        this.mItemView.setTag(this);
        mItemHelper = new ViewHelper(mItemView);
    }

    public static ViewHolder createViewHolder(Context mContext, int position, View convertView, ViewGroup parent, @LayoutRes int layoutId) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(mContext, position, parent, layoutId);
        } else {
            // On reuse the layoutId and context arguments are ignored, so the view keeps the
            // layout it was first inflated with.
            holder = (ViewHolder) convertView.getTag();
            holder.setPosition(position);
        }
        return holder;
    }

    @Override
    public void clear() {
        mItemHelper.clear();
    }

    @Override
    public ViewHelper getHelper() {
        return mItemHelper;
    }
}
