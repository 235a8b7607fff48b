package com.sellalor.KmMall.base;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless banner pager: with more than one item the pages repeat in a ring, so it can be swiped
 * either way; start() turns to the next page every few seconds. The indicator group gets one dot
 * per item, the current one highlighted. A tap on a page passes its item to the ItemClickListener.
 * Register the adapter as the pager's OnPageChangeListener too.
 */
public abstract class BaseLoopPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /** Told of the item of a tapped page. */
    public interface ItemClickListener {
        void onItemClick(Object object);
    }

    private static final long LOOP_DELAY = 4000;
    /** Rounds of the item list the ring offers to each side of its start. */
    private static final int LOOP_ROUNDS = 200;

    private final ViewPager mViewPager;
    private final ViewGroup mIndicators;
    private final List<Object> mList = new ArrayList<>();
    private boolean isRunning;
    private ItemClickListener mItemClickListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<View> mRecycled = new ArrayList<>();

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (mList.size() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                if (next >= getCount()) {
                    // End of the ring: jump back to the same item in the middle.
                    mViewPager.setCurrentItem(mList.size() * LOOP_ROUNDS + toRealPosition(next), false);
                } else {
                    mViewPager.setCurrentItem(next, true);
                }
                mHandler.postDelayed(this, LOOP_DELAY);
            }
        }
    };

    public BaseLoopPagerAdapter(ViewPager viewPager, ViewGroup indicators) {
        this.mViewPager = viewPager;
        this.mIndicators = indicators;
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

    /** The view of the item at position (0 .. size-1); convertView is a page to reuse, or null. */
    public abstract View getView(int position, View convertView, ViewGroup container);

    public void setOnItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    /** Replaces the items (null empties them), rebuilds the dots and shows the first item. */
    public void setList(List<?> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
        buildIndicators();
        mViewPager.setCurrentItem(mList.size() > 1 ? mList.size() * LOOP_ROUNDS : 0, false);
        selectIndicator(0);
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public int getRealCount() {
        return mList.size();
    }

    /** Starts turning the pages automatically. */
    public void start() {
        isRunning = true;
        schedule();
    }

    private void schedule() {
        mHandler.removeCallbacks(mLoopRunnable);
        mHandler.postDelayed(mLoopRunnable, LOOP_DELAY);
    }

    private int toRealPosition(int position) {
        return position % mList.size();
    }

    @Override
    public int getCount() {
        int size = mList.size();
        return size > 1 ? size * LOOP_ROUNDS * 2 : size;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int real = toRealPosition(position);
        View convertView = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
        View view = getView(real, convertView, container);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(mList.get(real));
                }
            }
        });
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
        return POSITION_NONE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectIndicator(toRealPosition(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The user's drag pauses the turning; it resumes when the pager settles.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            mHandler.removeCallbacks(mLoopRunnable);
        } else if (state == ViewPager.SCROLL_STATE_IDLE && isRunning) {
            schedule();
        }
    }

    private void buildIndicators() {
        mIndicators.removeAllViews();
        if (mList.size() <= 1) {
            return;
        }
        float density = mIndicators.getResources().getDisplayMetrics().density;
        int size = (int) (6 * density);
        int margin = (int) (3 * density);
        for (int i = 0; i < mList.size(); i++) {
            ImageView dot = new ImageView(mIndicators.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            mIndicators.addView(dot, lp);
        }
    }

    private void selectIndicator(int real) {
        for (int i = 0; i < mIndicators.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == real ? Color.WHITE : 0x80FFFFFF);
            ((ImageView) mIndicators.getChildAt(i)).setImageDrawable(dot);
        }
    }
}
