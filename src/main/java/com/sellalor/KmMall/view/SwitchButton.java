package com.sellalor.KmMall.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.sellalor.KmMall.R;

/**
 * An on/off toggle drawn as a rounded track with a round thumb (green when on). A tap toggles it
 * with a short slide; {@link #setCheckedImmediately} sets it without the slide. Listeners are the
 * usual {@link CompoundButton.OnCheckedChangeListener}.
 */
public class SwitchButton extends CompoundButton {
    private static final int OFF_COLOR = 0xFFDDDDDD;
    private static final long SLIDE_MS = 200;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mOnColor;
    /** Thumb position: 0 = off (left), 1 = on (right). */
    private float mProgress;
    private ValueAnimator mAnimator;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOnColor = ContextCompat.getColor(context, R.color.app_green);
        setClickable(true);
        setFocusable(true);
        setButtonDrawable(null);
    }

    /** Sets the state and moves the thumb there at once; listeners are told as by setChecked. */
    public void setCheckedImmediately(boolean checked) {
        cancelSlide();
        mProgress = checked ? 1f : 0f;
        super.setChecked(checked);
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (mPaint == null) {
            // Called from the super constructor: onDraw reads the state once construction ends.
            return;
        }
        if (changed && ViewCompat.isAttachedToWindow(this)) {
            cancelSlide();
            mAnimator = ValueAnimator.ofFloat(mProgress, checked ? 1f : 0f);
            mAnimator.setDuration(SLIDE_MS);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        } else {
            mProgress = checked ? 1f : 0f;
            invalidate();
        }
    }

    private void cancelSlide() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (44 * density), widthMeasureSpec),
                resolveSize((int) (24 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2f;
        mRect.set(0, 0, width, height);
        mPaint.setColor(blend(OFF_COLOR, mOnColor, mProgress));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        float inset = Math.max(1f, height / 12f);
        float thumbRadius = radius - inset;
        float cx = radius + (width - 2 * radius) * mProgress;
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, radius, thumbRadius, mPaint);
    }

    private static int blend(int from, int to, float t) {
        int a = (int) (((from >>> 24) & 0xFF) + (((to >>> 24) & 0xFF) - ((from >>> 24) & 0xFF)) * t);
        int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t);
        int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelSlide();
        mProgress = isChecked() ? 1f : 0f;
        super.onDetachedFromWindow();
    }
}
