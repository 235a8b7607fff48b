package com.sellalor.KmMall.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

/**
 * A GridLayoutManager that lays out every row when its RecyclerView is measured without a bound
 * in the scrolling direction (inside a ScrollView or another list), so all items show.
 * See {@link FullyLinearLayoutManager} for why an UNSPECIFIED size is reported as 0.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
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
