/*
 * Callback that reports a swipe's state and whether it moves downward.
 */
package com.aspsine.swipetoloadlayout;

public interface SwipeListener{
	void onSwipe(int state, boolean isDown);
}
