package com.aspsine.swipetoloadlayout;

/**
 * Pullable view interface.
 */
public interface Pullable {
    /**
     * Reports whether the content can currently be pulled down.
     */
    boolean canPullDown();

    /**
     * Reports whether the content can currently be pulled up.
     */
    boolean canPullUp();
}
