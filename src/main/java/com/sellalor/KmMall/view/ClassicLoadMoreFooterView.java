package com.sellalor.KmMall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.sellalor.KmMall.R;

/**
 * The load-more footer of a SwipeToLoadLayout ({@code @id/swipe_load_more_footer}): tells the
 * user to pull up, then to release once pulled past its own height, and shows 正在加载… while
 * loading. It writes into the first TextView of its layout (e.g. {@code @id/tvLoadMore}); without
 * one it builds its own text with a spinner.
 */
public class ClassicLoadMoreFooterView extends FrameLayout implements SwipeTrigger, SwipeLoadMoreTrigger {
    private TextView mStatusTv;
    private ProgressBar mProgressBar;
    private boolean mLoading;

    public ClassicLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureContent();
    }

    private void ensureContent() {
        if (mStatusTv != null) {
            return;
        }
        mStatusTv = findTextView(this);
        if (mStatusTv == null) {
            float density = getResources().getDisplayMetrics().density;
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
            mProgressBar.setVisibility(View.GONE);
            row.addView(mProgressBar);
            mStatusTv = new TextView(getContext());
            mStatusTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mStatusTv.setTextColor(0xFF999999);
            mStatusTv.setPadding((int) (8 * density), 0, 0, 0);
            row.addView(mStatusTv);
            addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mStatusTv.setText(R.string.view_load_more_pull);
    }

    private static TextView findTextView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = findTextView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show(int textRes, boolean spinning) {
        ensureContent();
        mStatusTv.setText(textRes);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(spinning ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        mLoading = true;
        show(R.string.view_load_more_loading, true);
    }

    @Override
    public void onPrepare() {
        mLoading = false;
        show(R.string.view_load_more_pull, false);
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete && !mLoading) {
            show(y >= getHeight() ? R.string.view_load_more_release : R.string.view_load_more_pull, false);
        }
    }

    @Override
    public void onRelease() {
        show(R.string.view_load_more_loading, true);
    }

    @Override
    public void onComplete() {
        mLoading = false;
        show(R.string.view_load_more_complete, false);
    }

    @Override
    public void onReset() {
        mLoading = false;
        show(R.string.view_load_more_pull, false);
    }
}
