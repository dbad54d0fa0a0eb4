package com.welvirix.view.component;

/**
 * Told of a swipe over a PullToFly layout: 1 is a swipe to the right (back), 0 to the left.
 * Returns true when the swipe was handled.
 */
public interface PullToFlyListener {
	boolean onPullToFlylistener(int direction);
}
