package com.sellalor.KmMall.base;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of getPagerCount() pages whose views come from getView (with a recycled view, like a list
 * adapter). While running (start) it turns to the next page every few seconds and wraps from the last
 * page to the first; stop() halts it.
 */
public abstract class BaseLoopImageAdapter extends PagerAdapter {

    private static final long LOOP_DELAY = 3000;

    protected ViewPager mViewPager;
    protected boolean isRunning = true;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<View> mRecycled = new ArrayList<>();

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            int count = getCount();
            if (isRunning && count > 1 && mViewPager != null) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                mHandler.postDelayed(this, LOOP_DELAY);
            }
        }
    };

    public BaseLoopImageAdapter(ViewPager viewPager) {
        this.mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageItemSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag by the user restarts the countdown to the next turn.
                if (isRunning && state == ViewPager.SCROLL_STATE_IDLE) {
                    schedule();
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mHandler.removeCallbacks(mLoopRunnable);
                }
            }
        });
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (isRunning) {
                    schedule();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mHandler.removeCallbacks(mLoopRunnable);
            }
        });
    }

    public abstract int getPagerCount();

    public abstract Object getItem(int position);

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public abstract void onPageItemSelected(int position);

    /** Starts turning the pages automatically. */
    public void start() {
        isRunning = true;
        schedule();
    }

    /** Stops turning the pages. */
    public void stop() {
        isRunning = false;
        mHandler.removeCallbacks(mLoopRunnable);
    }

    public boolean isRunning() {
        return isRunning;
    }

    private void schedule() {
        mHandler.removeCallbacks(mLoopRunnable);
        mHandler.postDelayed(mLoopRunnable, LOOP_DELAY);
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
