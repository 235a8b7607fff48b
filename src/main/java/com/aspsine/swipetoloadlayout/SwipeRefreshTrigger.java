package com.aspsine.swipetoloadlayout;

/**
 * Implemented by the refresh header: called when the refresh starts.
 */
public interface SwipeRefreshTrigger {
    void onRefresh();
}
