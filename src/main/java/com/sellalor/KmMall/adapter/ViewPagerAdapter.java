/*
 * Holds two parallel lists, views and titles, filled together by addTab so that index i in each
 * belongs to the same page; the pager adds and removes those same view objects as pages come and
 * go.
 */
package com.sellalor.KmMall.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over ready-made views, each added with its tab title.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final List<View> mViews = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    public void addTab(View view, String title) {
        // Both lists grow together, so they keep the same length.
        mViews.add(view);
        mTitles.add(title);
        notifyDataSetChanged();
    }

    public View getView(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // The same stored view is added each time, so destroyItem must have removed it first; a
        // view that is already in a parent makes addView throw IllegalStateException.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself.
        return view == object;
    }
}
