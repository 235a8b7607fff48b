package com.aspsine.swipetoloadlayout;

/**
 * Implemented by the load-more footer: called when loading more starts.
 */
public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
