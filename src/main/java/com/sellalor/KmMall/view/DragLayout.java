package com.sellalor.KmMall.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two full-size pages stacked vertically (its first two children), as on the product page: the
 * product on top, its details below. Pulling up when the first page's content is at its bottom
 * drags the second page in (past a threshold or with a fling it moves there and the
 * {@link ShowNextPageNotifier} is told); pulling down when the second page's content is at its
 * top brings the first page back.
 */
public class DragLayout extends ViewGroup {
    private static final int SWITCH_DISTANCE_DP = 60;
    private static final int ANIMATION_MS = 300;

    private View mFirst;
    private View mSecond;
    /** The page in view: 1 or 2. */
    private int mPage = 1;
    private ShowNextPageNotifier mNextPageListener;

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mSwitchDistance;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        mSwitchDistance = (int) (SWITCH_DISTANCE_DP * getResources().getDisplayMetrics().density);
    }

    /** Told when the user moves to the second page (so it can fill itself). */
    public void setNextPageListener(ShowNextPageNotifier listener) {
        mNextPageListener = listener;
    }

    /** The page the user can move to from here: 2 while the first page shows, 1 on the second page. */
    public int getviewindex() {
        return mPage == 1 ? 2 : 1;
    }

    /** Moves back to the first page. */
    public void settofirstView() {
        switchTo(1);
    }

    /**
     * Moves to the second page, telling the notifier. The pages lie inside this view, below the
     * title bar, so {@code titleHeight} and {@code next} (always true) need no handling.
     */
    public void onViewPosChangedFragment(int titleHeight, boolean next) {
        switchTo(2);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFirst = getChildAt(0);
        mSecond = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        mFirst.measure(childWidth, childHeight);
        mSecond.measure(childWidth, childHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int page = getHeight();
        mFirst.layout(0, 0, getWidth(), page);
        mSecond.layout(0, page, getWidth(), 2 * page);
        if (!mDragging && mAnimator == null) {
            scrollTo(0, mPage == 2 ? page : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && mAnimator == null && shouldStartDrag(ev)) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settle(0);
                }
                mDragging = false;
                break;
        }
        return mDragging;
    }

    /** A vertical move past the slop, towards the other page, whose content under the finger is at its end. */
    private boolean shouldStartDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        float x = ev.getX() + getScrollX();
        float y = ev.getY() + getScrollY();
        if (mPage == 1 && dy < 0) {
            return !canScroll(mFirst, 1, x - mFirst.getLeft(), y - mFirst.getTop());
        }
        if (mPage == 2 && dy > 0) {
            return !canScroll(mSecond, -1, x - mSecond.getLeft(), y - mSecond.getTop());
        }
        return false;
    }

    /** Whether the view, or a view in it under (x, y) (in its coordinates), can still scroll that way. */
    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft();
                float cy = y + group.getScrollY() - child.getTop();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth()
                        && cy < child.getHeight() && canScroll(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    if (mAnimator != null || !shouldStartDrag(ev)) {
                        return true;
                    }
                    mDragging = true;
                    mLastY = ev.getY();
                }
                int delta = Math.round(mLastY - ev.getY());
                mLastY = ev.getY();
                scrollTo(0, Math.max(0, Math.min(getHeight(), getScrollY() + delta)));
                return true;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getYVelocity();
                if (mDragging) {
                    settle(velocity);
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settle(0);
                }
                endTouch();
                return true;
        }
        return true;
    }

    private void endTouch() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /** After a drag: switches page when pulled far or flung enough, else slides back. */
    private void settle(float velocity) {
        int moved = getScrollY() - (mPage == 2 ? getHeight() : 0);
        if (mPage == 1 && (moved > mSwitchDistance || (moved > 0 && velocity < -mMinFlingVelocity))) {
            switchTo(2);
        } else if (mPage == 2 && (-moved > mSwitchDistance || (moved < 0 && velocity > mMinFlingVelocity))) {
            switchTo(1);
        } else {
            animateTo(mPage);
        }
    }

    private void switchTo(int page) {
        boolean toNext = page == 2 && mPage != 2;
        mPage = page;
        if (toNext && mNextPageListener != null) {
            mNextPageListener.onDragNext();
        }
        animateTo(page);
    }

    private void animateTo(int page) {
        cancelAnimation();
        int target = page == 2 ? getHeight() : 0;
        if (getScrollY() == target) {
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animator) {
                    mAnimator = null;
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    /** Told when the second page comes into view. */
    public interface ShowNextPageNotifier {
        void onDragNext();
    }
}
