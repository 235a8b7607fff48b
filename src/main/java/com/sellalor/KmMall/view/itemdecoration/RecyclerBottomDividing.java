/*
 * Reserves mHeight pixels under each child of a RecyclerView through getItemOffsets, and onDraw
 * then fills that strip with the solid paint. The strip spans the list's inner width, between its
 * left and right padding.
 */
package com.sellalor.KmMall.view.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A band of {@code height} px in {@code color} under every item of a vertical list.
 */
public class RecyclerBottomDividing extends RecyclerView.ItemDecoration {
    private final int mHeight;
    private final Paint mPaint = new Paint();

    public RecyclerBottomDividing(int height, int color) {
        mHeight = height;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom inset is set, so with height 4 each item, the last one included, gets a
        // 4 px gap below it and none on its other sides.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the bottom margin and the current translation keeps the band under the item
            // while it moves; bottom 200, margin 8 and translation -3.4 give top 200 + 8 - 3 =
            // 205.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
