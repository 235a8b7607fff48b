package com.sellalor.KmMall.base;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of getPagerCount() pages whose views come from getView (with a recycled view, like a list
 * adapter); onPageItemSelected is told of the page turned to.
 */
public abstract class BaseLoopImageAdapter extends PagerAdapter {

    /** Set by subclasses and stop(); the pages only turn when swiped. */
    protected boolean isRunning;
    private final List<View> mRecycled = new ArrayList<>();

    public BaseLoopImageAdapter(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageItemSelected(position);
            }
        });
    }

    public abstract int getPagerCount();

    public abstract Object getItem(int position);

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public abstract void onPageItemSelected(int position);

    public void stop() {
        isRunning = false;
    }

    @Override
    public int getCount() {
        return getPagerCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mRecycled.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after every data change.
        return POSITION_NONE;
    }
}
