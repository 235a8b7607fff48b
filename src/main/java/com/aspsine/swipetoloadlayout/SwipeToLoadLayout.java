/*
 * Keeps one signed offset and one status and derives everything from them: layoutChildren places
 * the content, header and footer from the offset, and the status says which edge is being pulled
 * or is busy. onInterceptTouchEvent decides when a vertical drag begins, onTouchEvent moves the
 * offset at half the finger's speed, and onRelease either starts the action or animates back to
 * zero. Edge views that implement SwipeTrigger are told of each step, and the registered listeners
 * hear of the start of a refresh or load and of each move. A started refresh or load lasts until
 * setRefreshing(false) or setLoadingMore(false) is called, which animates the offset back to zero.
 */
package com.aspsine.swipetoloadlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.sellalor.KmMall.R;

/**
 * Pull-to-refresh / pull-to-load-more container (modified copy). Its direct children are found by id:
 * the header {@code swipe_refresh_header}, the scrolling content {@code swipe_target} and the footer
 * {@code swipe_load_more_footer}; the footer is optional. The header sits above the content and
 * follows it down; pulling it out by its full height and releasing starts a refresh. Pulling the content
 * up while it is at its bottom shows the footer the same way and starts loading more.
 */
public class SwipeToLoadLayout extends ViewGroup {

    /**
     * Told when the refresh header comes into view (true) and when it is hidden again (false).
     */
    public interface OnReflushListener {
        /**
         * Called from setOffset only when the offset crosses between zero-or-below and above zero,
         * not on every move.
         */
        void isShow(boolean isShow);
    }

    /**
     * Status cycle: DEFAULT, then SWIPING_TO_REFRESH or SWIPING_TO_LOAD_MORE while an edge is
     * pulled, then REFRESHING or LOADING_MORE after a release past the trigger, and back to
     * DEFAULT when the pull falls short or the action is ended through the public setters.
     */
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_SWIPING_TO_REFRESH = 1;
    private static final int STATUS_REFRESHING = 2;
    private static final int STATUS_SWIPING_TO_LOAD_MORE = 3;
    private static final int STATUS_LOADING_MORE = 4;

    /**
     * The content moves by half the finger's distance, so a finger travel of 240 px moves it 120
     * px.
     */
    private static final float DRAG_RATIO = 0.5f;
    /**
     * Length in ms of every offset animation: snapping back, moving to the trigger and hiding
     * after completion.
     */
    private static final int ANIMATION_DURATION = 250;
    /**
     * Trigger distance used while an edge view has no measured height; the constructor converts it
     * to px.
     */
    private static final int DEFAULT_TRIGGER_DP = 64;

    private View mHeaderView;
    private View mTargetView;
    private View mFooterView;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private SwipeListener mSwipeListener;
    private OnReflushListener mOnReflushListener;

    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;

    private int mStatus = STATUS_DEFAULT;
    /** Offset of the content: positive when pulled down, negative when pulled up. */
    private int mOffset;
    /**
     * Whether the header side was last reported as out, so OnReflushListener hears only changes.
     */
    private boolean mHeaderShown;

    /**
     * Finger distance below which a move does not yet count as a drag.
     */
    private final int mTouchSlop;
    private final int mDefaultTrigger;
    /**
     * Y of the last down event; the slop test in onInterceptTouchEvent measures from here.
     */
    private float mDownY;
    /**
     * Y the offset was last advanced from; it moves in whole offset steps so rounding is not lost
     * between moves.
     */
    private float mLastY;
    /**
     * True while this layout owns the touch stream; it is the return value of
     * onInterceptTouchEvent.
     */
    private boolean mDragging;
    /**
     * The running offset animation, or null; cancelAnimation clears it before cancelling.
     */
    private ValueAnimator mAnimator;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // For example 64 dp at density 3 gives 192 px.
        mDefaultTrigger = (int) (DEFAULT_TRIGGER_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Header and content are required; the footer may be missing, and each later use checks it
        // for null or with instanceof.
        mHeaderView = findViewById(R.id.swipe_refresh_header);
        mTargetView = findViewById(R.id.swipe_target);
        mFooterView = findViewById(R.id.swipe_load_more_footer);
        // Header and footer are drawn under the content.
        mHeaderView.bringToFront();
        // The later bringToFront call ends on top, which is why the content is brought forward
        // last.
        mTargetView.bringToFront();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // The content exactly fills the padded area whatever its own layout params ask; sizes are
        // clamped at 0 when padding exceeds the measured size.
        mTargetView.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        // Header and footer are measured against the parent's specs so that their measured heights
        // can serve as trigger distances.
        measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        if (mFooterView != null) {
            measureChild(mFooterView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions depend only on mOffset, which is why setOffset can call layoutChildren
        // directly.
        layoutChildren();
    }

    private void layoutChildren() {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        // The content shifts by the offset: down when positive, up when negative.
        mTargetView.layout(left, top + mOffset, left + mTargetView.getMeasuredWidth(),
                top + mOffset + mTargetView.getMeasuredHeight());
        // The header's bottom edge follows the content's top while pulled down and stays just
        // above the top otherwise; with a 120 px header and offset 80 it spans top-40 to top+80.
        int headerBottom = top + Math.max(mOffset, 0);
        mHeaderView.layout(left, headerBottom - mHeaderView.getMeasuredHeight(),
                left + mHeaderView.getMeasuredWidth(), headerBottom);
        if (mFooterView != null) {
            // Likewise the footer's top follows the content's bottom when pulled up; at offset 0
            // or above it sits just below the padded bottom.
            int footerTop = bottom + Math.min(mOffset, 0);
            mFooterView.layout(left, footerTop, left + mFooterView.getMeasuredWidth(),
                    footerTop + mFooterView.getMeasuredHeight());
        }
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A disabled layout never intercepts, so the children keep every touch.
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                // A touch during an animation or while the content is pulled out keeps the drag.
                if (mStatus == STATUS_SWIPING_TO_REFRESH || mStatus == STATUS_SWIPING_TO_LOAD_MORE) {
                    cancelAnimation();
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Only a move past the slop starts a drag, and only while no refresh or load is
                // running.
                if (!mDragging && isIdleOrSwiping()) {
                    // A pull-down starts only when the content cannot scroll further up (direction
                    // -1), so normal scrolling wins until the top is reached; a pull-up likewise
                    // needs the content at its bottom.
                    if (dy > mTouchSlop && canRefresh() && !ViewCompat.canScrollVertically(mTargetView, -1)) {
                        startDrag(ev, STATUS_SWIPING_TO_REFRESH);
                    } else if (dy < -mTouchSlop && canLoadMore() && !ViewCompat.canScrollVertically(mTargetView, 1)) {
                        startDrag(ev, STATUS_SWIPING_TO_LOAD_MORE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // Returning true makes the framework cancel the child's touch and send the rest of the
        // stream to onTouchEvent.
        return mDragging;
    }

    /**
     * mLastY is reset to the current Y so the offset grows from here instead of jumping by the
     * slop already travelled.
     */
    private void startDrag(MotionEvent ev, int status) {
        mDragging = true;
        mLastY = ev.getY();
        // When a pull is resumed mid-animation the status is already SWIPING, so onPrepare is not
        // sent again.
        if (mStatus == STATUS_DEFAULT) {
            mStatus = status;
            callPrepare(status == STATUS_SWIPING_TO_REFRESH ? mHeaderView : mFooterView);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            // Nothing below took the touch: keep the stream so a later move can start a drag.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownY = mLastY = ev.getY();
                return isEnabled();
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // The move goes through the same slop test, which may start a drag for the
                // following events.
                onInterceptTouchEvent(ev);
            }
            return isEnabled();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                // Half the finger distance, rounded; mLastY then advances by exactly twice the
                // applied delta, so for a 3 px move the offset gains 2 and mLastY 4, and the extra
                // pixel is taken back from the next move.
                int delta = Math.round((y - mLastY) * DRAG_RATIO);
                int newOffset = mOffset + delta;
                mLastY += delta / DRAG_RATIO;
                if (mStatus == STATUS_SWIPING_TO_REFRESH) {
                    // Clamped at 0 so pushing back past rest cannot turn a refresh pull into a
                    // load-more pull; reaching 0 ends the swipe and resets the edge views.
                    setOffset(Math.max(newOffset, 0), false, false);
                    if (mOffset == 0) {
                        finishSwipe();
                    }
                } else if (mStatus == STATUS_SWIPING_TO_LOAD_MORE) {
                    setOffset(Math.min(newOffset, 0), false, false);
                    if (mOffset == 0) {
                        finishSwipe();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                onRelease();
                return true;
        }
        return true;
    }

    /**
     * Returns to rest without starting an action and resets both edge views.
     */
    private void finishSwipe() {
        mStatus = STATUS_DEFAULT;
        mDragging = false;
        callReset(mHeaderView);
        callReset(mFooterView);
    }

    /**
     * Short of the trigger the content animates back, and finishSwipe runs only if that animation
     * ends without being cancelled by a new touch.
     */
    private void onRelease() {
        if (mStatus == STATUS_SWIPING_TO_REFRESH) {
            // With a 120 px header the finger must travel about 240 px, since the content moves at
            // half speed.
            if (mOffset >= getTrigger(mHeaderView)) {
                startRefresh();
            } else {
                animateTo(0, new Runnable() {
                    @Override
                    public void run() {
                        finishSwipe();
                    }
                });
            }
        } else if (mStatus == STATUS_SWIPING_TO_LOAD_MORE) {
            // The offset is negative here, so it is negated before comparing with the footer's
            // height.
            if (-mOffset >= getTrigger(mFooterView)) {
                startLoadMore();
            } else {
                animateTo(0, new Runnable() {
                    @Override
                    public void run() {
                        finishSwipe();
                    }
                });
            }
        }
    }

    /** The header moves to its resting place while the refresh already starts. */
    private void startRefresh() {
        // The status is set first, so the animation below reports isComplete false and a new touch
        // no longer counts as an ongoing pull.
        mStatus = STATUS_REFRESHING;
        if (mHeaderView instanceof SwipeTrigger) {
            ((SwipeTrigger) mHeaderView).onRelease();
        }
        // The header settles at exactly its own height and stays there until setRefreshing(false).
        animateTo(getTrigger(mHeaderView), null);
        if (mHeaderView instanceof SwipeRefreshTrigger) {
            ((SwipeRefreshTrigger) mHeaderView).onRefresh();
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    /**
     * Mirrors startRefresh for the footer, with a negative target offset.
     */
    private void startLoadMore() {
        mStatus = STATUS_LOADING_MORE;
        if (mFooterView instanceof SwipeTrigger) {
            ((SwipeTrigger) mFooterView).onRelease();
        }
        animateTo(-getTrigger(mFooterView), null);
        if (mFooterView instanceof SwipeLoadMoreTrigger) {
            ((SwipeLoadMoreTrigger) mFooterView).onLoadMore();
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    // ---- public API ----

    /**
     * true: shows the header and calls the OnRefreshListener; false: ends a running refresh and hides
     * the header.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // Only from rest: passing through SWIPING_TO_REFRESH and callPrepare gives the header
            // the same onPrepare, onRelease, onMove sequence as a drag; a call while busy or
            // disabled is ignored.
            if (mStatus == STATUS_DEFAULT && mRefreshEnabled) {
                mStatus = STATUS_SWIPING_TO_REFRESH;
                callPrepare(mHeaderView);
                startRefresh();
            }
        } else if (mStatus == STATUS_REFRESHING || mStatus == STATUS_SWIPING_TO_REFRESH) {
            // This also ends a pull that is still under the finger, since complete clears
            // mDragging.
            complete(mHeaderView);
        }
    }

    /**
     * true: shows the footer and calls the OnLoadMoreListener; false: ends a running load and hides
     * the footer.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (mStatus == STATUS_DEFAULT && mLoadMoreEnabled) {
                mStatus = STATUS_SWIPING_TO_LOAD_MORE;
                callPrepare(mFooterView);
                startLoadMore();
            }
        } else if (mStatus == STATUS_LOADING_MORE || mStatus == STATUS_SWIPING_TO_LOAD_MORE) {
            complete(mFooterView);
        }
    }

    /**
     * The status goes to DEFAULT before animating, so this animation reports isComplete true to
     * the edge views.
     */
    private void complete(View edge) {
        mDragging = false;
        mStatus = STATUS_DEFAULT;
        if (edge instanceof SwipeTrigger) {
            ((SwipeTrigger) edge).onComplete();
        }
        animateTo(0, new Runnable() {
            @Override
            public void run() {
                // If the status changed during the animation, for example because a new pull
                // started, the reset is skipped.
                if (mStatus == STATUS_DEFAULT) {
                    callReset(mHeaderView);
                    callReset(mFooterView);
                }
            }
        });
    }

    public boolean isRefreshing() {
        // False while the header is only being pulled, before release.
        return mStatus == STATUS_REFRESHING;
    }

    public void setRefreshEnabled(boolean enable) {
        // Checked only when a pull or setRefreshing(true) starts; a running refresh is not
        // stopped.
        mRefreshEnabled = enable;
    }

    public void setLoadMoreEnabled(boolean enable) {
        mLoadMoreEnabled = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * Told on every move of the content: its offset in px (negative when pulled up) and whether the
     * header side is out.
     */
    public void setSwipeListener(SwipeListener swipeListener) {
        mSwipeListener = swipeListener;
    }

    public void setOnReflushListener(OnReflushListener onReflushListener) {
        mOnReflushListener = onReflushListener;
    }

    // ---- helpers ----

    private boolean isIdleOrSwiping() {
        // False while refreshing or loading, so no new pull starts during an action.
        return mStatus == STATUS_DEFAULT || mStatus == STATUS_SWIPING_TO_REFRESH
                || mStatus == STATUS_SWIPING_TO_LOAD_MORE;
    }

    private boolean canRefresh() {
        // A pull-down may start at rest or continue one already in progress, never during a
        // pull-up.
        return mRefreshEnabled && (mStatus == STATUS_DEFAULT || mStatus == STATUS_SWIPING_TO_REFRESH);
    }

    private boolean canLoadMore() {
        return mLoadMoreEnabled && (mStatus == STATUS_DEFAULT || mStatus == STATUS_SWIPING_TO_LOAD_MORE);
    }

    /** Distance to pull the header (or footer) out to trigger: its height, until measured a default. */
    private int getTrigger(View edge) {
        // For a 120 px header this is 120; before measuring, or without a footer, it falls back to
        // mDefaultTrigger.
        return edge != null && edge.getMeasuredHeight() > 0 ? edge.getMeasuredHeight() : mDefaultTrigger;
    }

    private void setOffset(int offset, boolean isComplete, boolean automatic) {
        // Equal offsets return at once, so listeners and edge views hear only real changes.
        if (offset == mOffset) {
            return;
        }
        mOffset = offset;
        // Children are repositioned directly, without waiting for a layout pass.
        layoutChildren();
        invalidate();
        // Offset 0 goes to the header, so when the footer returns to rest the header gets
        // onMove(0, ...) and the footer does not; the footer always gets a positive distance.
        if (offset >= 0 && mHeaderView instanceof SwipeTrigger) {
            ((SwipeTrigger) mHeaderView).onMove(offset, isComplete, automatic);
        } else if (offset < 0 && mFooterView instanceof SwipeTrigger) {
            ((SwipeTrigger) mFooterView).onMove(-offset, isComplete, automatic);
        }
        if (mSwipeListener != null) {
            // The second argument is true only for a strictly positive offset.
            mSwipeListener.onSwipe(offset, offset > 0);
        }
        boolean headerShown = offset > 0;
        if (headerShown != mHeaderShown) {
            mHeaderShown = headerShown;
            if (mOnReflushListener != null) {
                mOnReflushListener.isShow(headerShown);
            }
        }
    }

    private void animateTo(final int target, final Runnable end) {
        cancelAnimation();
        if (mOffset == target) {
            if (end != null) {
                end.run();
            }
            return;
        }
        // Captured once at start: true only when the status is already DEFAULT, as in complete(),
        // so snapping back from a short pull reports isComplete false.
        final boolean complete = mStatus == STATUS_DEFAULT;
        ValueAnimator animator = ValueAnimator.ofInt(mOffset, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue(), complete, true);
            }
        });
        // cancel() calls onAnimationCancel before onAnimationEnd, so the flag keeps a cancelled
        // animation from jumping to the target or running end.
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled) {
                    setOffset(target, complete, true);
                    if (end != null) {
                        end.run();
                    }
                }
            }
        });
        // Stored so that the next animateTo, a new touch or detaching can cancel it.
        mAnimator = animator;
        animator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            // Cleared before cancel(), so code run from the cancel callbacks sees no running
            // animation.
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    /**
     * Edge views that do not implement SwipeTrigger, and a missing footer, are skipped.
     */
    private void callPrepare(View edge) {
        if (edge instanceof SwipeTrigger) {
            ((SwipeTrigger) edge).onPrepare();
        }
    }

    private void callReset(View edge) {
        if (edge instanceof SwipeTrigger) {
            ((SwipeTrigger) edge).onReset();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animation along with the view; as with any cancel, its end runnable does not
        // run.
        cancelAnimation();
        super.onDetachedFromWindow();
    }
}
