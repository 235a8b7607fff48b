package com.sellalor.KmMall.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * A seckill countdown shown as hh:mm:ss boxes. {@link #setTime} sets the time left in ms,
 * {@link #start} makes it tick down once a second until 00:00:00 (it only redraws while attached).
 */
public class RushBuyCountDownTimerView extends LinearLayout {
    private final TextView mHourTv;
    private final TextView mMinuteTv;
    private final TextView mSecondTv;
    private long mRemaining;
    private long mEndAt;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mRemaining = Math.max(0, mEndAt - SystemClock.elapsedRealtime());
            show();
            if (mRemaining <= 0) {
                mRunning = false;
            } else {
                long delay = mRemaining % 1000;
                postDelayed(this, delay == 0 ? 1000 : delay);
            }
        }
    };

    public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mHourTv = addBox();
        addColon();
        mMinuteTv = addBox();
        addColon();
        mSecondTv = addBox();
        show();
    }

    private TextView addBox() {
        int pad = (int) (3 * getResources().getDisplayMetrics().density);
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(0xFFFFFFFF);
        tv.setBackgroundColor(0xFF333333);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, 0, pad, 0);
        addView(tv);
        return tv;
    }

    private void addColon() {
        int pad = (int) (2 * getResources().getDisplayMetrics().density);
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(0xFF333333);
        tv.setPadding(pad, 0, pad, 0);
        tv.setText(":");
        addView(tv);
    }

    /** Sets the time left in ms (negative counts as 0) and shows it. */
    public void setTime(long millis) {
        mRemaining = Math.max(0, millis);
        show();
    }

    /** Starts (or restarts) ticking down from the time set. */
    public void start() {
        removeCallbacks(mTick);
        mEndAt = SystemClock.elapsedRealtime() + mRemaining;
        mRunning = mRemaining > 0;
        if (mRunning) {
            long delay = mRemaining % 1000;
            postDelayed(mTick, delay == 0 ? 1000 : delay);
        }
    }

    private void show() {
        long seconds = (mRemaining + 999) / 1000;
        mHourTv.setText(String.format(Locale.US, "%02d", seconds / 3600));
        mMinuteTv.setText(String.format(Locale.US, "%02d", seconds / 60 % 60));
        mSecondTv.setText(String.format(Locale.US, "%02d", seconds % 60));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunning) {
            removeCallbacks(mTick);
            post(mTick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
