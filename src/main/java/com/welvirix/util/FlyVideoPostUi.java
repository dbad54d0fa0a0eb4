package com.welvirix.util;

/**
 * The floating video player of a post list.
 */
public class FlyVideoPostUi {

	/** dy: how far the player was dragged while embedded in the list. */
	public interface OnDragPlayerInEmbedModeListener {
		void onDragPlayerInEmbedMode(int dy);
	}
}
