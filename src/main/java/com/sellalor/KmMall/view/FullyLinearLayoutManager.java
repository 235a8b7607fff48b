package com.sellalor.KmMall.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

/**
 * A LinearLayoutManager that lays out every item when its RecyclerView is measured without a
 * bound in the scrolling direction (inside a ScrollView or another list), so the list takes the
 * height (or width) of all its items instead of one screen.
 * <p>
 * From API 23 a parent may pass its own size inside an UNSPECIFIED measure spec; the layout then
 * stops filling at that size. Reporting 0 for an UNSPECIFIED size makes the layout unbounded
 * again, as it is before API 23.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public int getWidth() {
        return getWidthMode() == View.MeasureSpec.UNSPECIFIED ? 0 : super.getWidth();
    }

    @Override
    public int getHeight() {
        return getHeightMode() == View.MeasureSpec.UNSPECIFIED ? 0 : super.getHeight();
    }
}
