/*
 * Separates RecyclerView rows with a gap that getItemOffsets reserves above each item and onDraw
 * paints. With the three-argument constructor the gap is a MARGIN_VERTICAL band in lineColor. The
 * five-argument constructor adds a LINE_HEIGHT line in splitLineColor on each side of that band.
 * Both sizes are given in dp and converted to pixels once, at construction.
 */
package com.sellalor.KmMall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * RecyclerView不带间隔分割线的ItemDecoration类
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = ListItemDecoration.class.getName();
    private int MARGIN_VERTICAL;// 上下间隔的高度
    private int LINE_HEIGHT;// 线的高度
    private ColorDrawable colorDrawable; //外层的颜色Drawable
    private ColorDrawable topLineColorDrawable; //内层的线上边的颜色Drawable
    private ColorDrawable bottomLineColorDrawable; //内层的线下边的颜色Drawable
    private Paint mPaint;

    /**
     * LINE_HEIGHT stays 0 and both line drawables stay null here, so onDraw paints only the band.
     */
    public ListItemDecoration(Context context, int lineColor, int lineVerticalDis) {
        //将dp值转换成px，3个参数分别为：（单位，填入值，当前设备的显示参数）
        MARGIN_VERTICAL = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineVerticalDis,
                context.getResources().getDisplayMetrics());
        colorDrawable = new ColorDrawable(lineColor);
    }

    // 可以添加上下的分割线時使用此构造方法
    public ListItemDecoration(Context context, int lineColor, int lineVerticalDis, int splitLineColor, int LineVerticalDis) {
        //将dp值转换成px，3个参数分别为：（单位，填入值，当前设备的显示参数）
        MARGIN_VERTICAL = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineVerticalDis,
                context.getResources().getDisplayMetrics());
        // For example, 1 dp on a 3.0-density screen gives 3 px; the int cast drops any fractional
        // pixel.
        LINE_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LineVerticalDis,
                context.getResources().getDisplayMetrics());
        colorDrawable = new ColorDrawable(lineColor);
        topLineColorDrawable = new ColorDrawable(splitLineColor);
        bottomLineColorDrawable = new ColorDrawable(splitLineColor);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int count = parent.getChildCount();
        int width = parent.getMeasuredWidth();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            // The band covers margin plus one line height above the child, and the top line then
            // repaints the lowest LINE_HEIGHT pixels of it.
            colorDrawable.setBounds(0, view.getTop() - MARGIN_VERTICAL - LINE_HEIGHT, width, view.getTop());
            colorDrawable.draw(c);
            if (null != topLineColorDrawable) {
                topLineColorDrawable.setBounds(0, view.getTop() - LINE_HEIGHT, width, view.getTop());
                topLineColorDrawable.draw(c);
            }
            if (null != bottomLineColorDrawable) {
                // A line under a child lands in the next child's gap. With a 10 px margin and 2 px
                // lines, the 14 px gap fills as 0–2 bottom line, 2–12 band, 12–14 top line.
                bottomLineColorDrawable.setBounds(0, view.getBottom(), width, view.getBottom() + LINE_HEIGHT);
                bottomLineColorDrawable.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, including the first, gets this top offset, and no bottom offset is set.
        outRect.top = MARGIN_VERTICAL + LINE_HEIGHT * 2; // 间隔高度加上下两条线的高度，做为顶部偏移量
    }
}
