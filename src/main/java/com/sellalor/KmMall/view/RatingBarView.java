package com.sellalor.KmMall.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sellalor.KmMall.R;

/**
 * A row of stars for giving a score: tapping (or dragging to) the n-th star sets the score to n
 * (at least 1) and, when the finger lifts, tells the {@link OnRatingListener}. Attributes:
 * {@code rbv_starCount} (5), {@code rbv_rating} (starts full, = star count), {@code rbv_starSize}
 * (22dp), {@code rbv_starSpacing} (6dp).
 */
public class RatingBarView extends View {
    private static final int FILL_COLOR = 0xFFFFA800;
    private static final int EMPTY_COLOR = 0xFFDDDDDD;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private final int mStarCount;
    private final int mStarSize;
    private final int mStarSpacing;
    private int mRating;
    private OnRatingListener mOnRatingListener;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBarView, defStyleAttr, 0);
        mStarCount = Math.max(1, a.getInt(R.styleable.RatingBarView_rbv_starCount, 5));
        mRating = Math.min(mStarCount, Math.max(0, a.getInt(R.styleable.RatingBarView_rbv_rating, mStarCount)));
        mStarSize = a.getDimensionPixelSize(R.styleable.RatingBarView_rbv_starSize, (int) (22 * density));
        mStarSpacing = a.getDimensionPixelSize(R.styleable.RatingBarView_rbv_starSpacing, (int) (6 * density));
        a.recycle();
        mPaint.setStyle(Paint.Style.FILL);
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
        mStar.reset();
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
        int width = getPaddingLeft() + getPaddingRight() + mStarCount * mStarSize + (mStarCount - 1) * mStarSpacing;
        int height = getPaddingTop() + getPaddingBottom() + mStarSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - mStarSize) / 2f;
        for (int i = 0; i < mStarCount; i++) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft() + i * (mStarSize + mStarSpacing), top);
            mPaint.setColor(i < mRating ? FILL_COLOR : EMPTY_COLOR);
            canvas.drawPath(mStar, mPaint);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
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
                if (mOnRatingListener != null) {
                    mOnRatingListener.onRating(getTag(), mRating);
                }
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateRating(float x) {
        int index = (int) ((x - getPaddingLeft()) / (mStarSize + mStarSpacing));
        int rating = Math.max(1, Math.min(mStarCount, index + 1));
        if (rating != mRating) {
            mRating = rating;
            invalidate();
        }
    }

    /** Told the score (1..star count) given by the user. */
    public interface OnRatingListener {
        void onRating(Object bindObject, int RatingScore);
    }
}
