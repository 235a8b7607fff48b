package com.sellalor.KmMall.view.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewGroup that places its children (with MarginLayoutParams) left to right and starts a new
 * row when the next child does not fit the width. Rows are aligned left, or right with
 * {@code android:gravity="right"}.
 */
public class FlowLayout extends ViewGroup {
    private static final int[] ATTRS = {android.R.attr.gravity};
    private final boolean mAlignRight;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        mAlignRight = (a.getInt(0, Gravity.LEFT) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lineWidth > 0 && lineWidth + cw > available) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = getWidth() - getPaddingRight();
        int rowStart = 0;
        int rowWidth = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (rowWidth > 0 && getPaddingLeft() + rowWidth + cw > right) {
                layoutRow(rowStart, i, y, rowWidth);
                y += lineHeight;
                rowStart = i;
                rowWidth = 0;
                lineHeight = 0;
            }
            rowWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
        layoutRow(rowStart, getChildCount(), y, rowWidth);
    }

    /** Places children [from, to) in one row at top y. */
    private void layoutRow(int from, int to, int y, int rowWidth) {
        int x = getPaddingLeft();
        if (mAlignRight) {
            x += Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth);
        }
        for (int i = from; i < to; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
    }
}
