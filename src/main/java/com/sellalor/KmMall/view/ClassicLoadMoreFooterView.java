/*
 * Shows the state of a pull-up-to-load gesture in one TextView, driven by SwipeToLoadLayout's
 * trigger callbacks. mLoading is set when loading starts and cleared on prepare, complete and
 * reset, so onMove cannot overwrite the loading text while the list still moves. The TextView is
 * looked up in onFinishInflate, so the callbacks need this view inflated from a layout that
 * contains it.
 */
package com.sellalor.KmMall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.sellalor.KmMall.R;

/**
 * The load-more footer of a SwipeToLoadLayout ({@code @id/swipe_load_more_footer}): its TextView
 * {@code @id/tvLoadMore} tells the user to pull up, then to release once pulled past the footer's
 * height, and shows 正在加载… while loading.
 */
public class ClassicLoadMoreFooterView extends FrameLayout implements SwipeTrigger, SwipeLoadMoreTrigger {
    private TextView mStatusTv;
    private boolean mLoading;

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mStatusTv = (TextView) findViewById(R.id.tvLoadMore);
    }

    @Override
    public void onLoadMore() {
        mLoading = true;
        mStatusTv.setText(R.string.view_load_more_loading);
    }

    @Override
    public void onPrepare() {
        mLoading = false;
        mStatusTv.setText(R.string.swipe_load_more_text);
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete && !mLoading) {
            // With a 60 px tall footer, y = 45 keeps the pull-up text and y = 60 or more shows the
            // release text.
            mStatusTv.setText(y >= getHeight() ? R.string.view_load_more_release : R.string.swipe_load_more_text);
        }
    }

    @Override
    public void onRelease() {
        mStatusTv.setText(R.string.view_load_more_loading);
    }

    @Override
    public void onComplete() {
        mLoading = false;
        mStatusTv.setText(R.string.view_load_more_complete);
    }

    @Override
    public void onReset() {
        mLoading = false;
        mStatusTv.setText(R.string.swipe_load_more_text);
    }
}
