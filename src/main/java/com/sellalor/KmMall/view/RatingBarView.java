package com.sellalor.KmMall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five 22dp stars, 6dp apart, for giving a score (full at first): tapping (or dragging
 * to) the n-th star sets the score to n and, when the finger lifts, tells the
 * {@link OnRatingListener}.
 */
public class RatingBarView extends View {
    private static final int STAR_COUNT = 5;
    private static final int FILL_COLOR = 0xFFFFA800;
    private static final int EMPTY_COLOR = 0xFFDDDDDD;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private final int mStarSize;
    private final int mStarSpacing;
    private int mRating = STAR_COUNT;
    private OnRatingListener mOnRatingListener;

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mStarSize = (int) (22 * density);
        mStarSpacing = (int) (6 * density);
        buildStar();
    }

    /** Told the new score when the user lifts the finger; bindObject is this view's tag. */
    public void setOnRatingListener(OnRatingListener listener) {
        mOnRatingListener = listener;
    }

    /** A five-pointed star in a square of mStarSize, pointing up. */
    private void buildStar() {
        float r = mStarSize / 2f;
        float inner = r * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : inner;
            float x = r + (float) (radius * Math.cos(angle));
            float y = r + (float) (radius * Math.sin(angle));
            if (i == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = STAR_COUNT * mStarSize + (STAR_COUNT - 1) * mStarSpacing;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(mStarSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = (getHeight() - mStarSize) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            int save = canvas.save();
            canvas.translate(i * (mStarSize + mStarSpacing), top);
            mPaint.setColor(i < mRating ? FILL_COLOR : EMPTY_COLOR);
            canvas.drawPath(mStar, mPaint);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                updateRating(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                updateRating(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                updateRating(event.getX());
                getParent().requestDisallowInterceptTouchEvent(false);
                mOnRatingListener.onRating(getTag(), mRating);
                return true;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateRating(float x) {
        int rating = Math.max(1, Math.min(STAR_COUNT, (int) (x / (mStarSize + mStarSpacing)) + 1));
        if (rating != mRating) {
            mRating = rating;
            invalidate();
        }
    }

    /** Told the score (1..5) given by the user. */
    public interface OnRatingListener {
        void onRating(Object bindObject, int RatingScore);
    }
}
