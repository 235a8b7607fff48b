package com.aspsine.swipetoloadlayout;

/**
 * Called by {@link SwipeToLoadLayout} when a pull-down refresh starts.
 */
public interface OnRefreshListener {
    void onRefresh();
}
