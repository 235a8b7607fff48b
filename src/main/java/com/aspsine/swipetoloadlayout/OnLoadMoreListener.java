package com.aspsine.swipetoloadlayout;

/**
 * Called by {@link SwipeToLoadLayout} when a pull-up load more starts.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
