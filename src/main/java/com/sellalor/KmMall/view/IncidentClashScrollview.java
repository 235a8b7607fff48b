package com.sellalor.KmMall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position to an {@link OnScrollChangedListener} (the home
 * page fades its title bar with it) and leaves sideways drags to its children (the banner pager,
 * horizontal lists), taking only gestures that are more vertical than horizontal.
 */
public class IncidentClashScrollview extends ScrollView {
    private OnScrollChangedListener mOnScrollChangedListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public IncidentClashScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                if (dx > mTouchSlop && dx > dy) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** Called on every scroll with the new (l, t) and old (oldl, oldt) scroll position in px. */
    public interface OnScrollChangedListener {
        void onScrollChanged(IncidentClashScrollview who, int l, int t, int oldl, int oldt);
    }
}
