package com.aspsine.swipetoloadlayout;

/**
 * Implemented by the header and footer views of a {@link SwipeToLoadLayout}: they follow the drag.
 */
public interface SwipeTrigger {

    /** A drag starts from rest. */
    void onPrepare();

    /**
     * The view moved.
     *
     * @param y          distance the view is pulled out, in px (always positive)
     * @param isComplete true once the refresh / load more is done and the view scrolls back
     * @param automatic  true when the layout moves by itself (setRefreshing / release)
     */
    void onMove(int y, boolean isComplete, boolean automatic);

    /** The finger was lifted past the trigger distance: the action is about to start. */
    void onRelease();

    /** The refresh / load more finished. */
    void onComplete();

    /** The view is back at rest and hidden. */
    void onReset();
}
