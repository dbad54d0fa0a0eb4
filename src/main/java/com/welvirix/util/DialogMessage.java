package com.welvirix.util;

/**
 * Told when a hint dialog closes (see AlertDialogHelper.showWelvirixHintDialog).
 */
public interface DialogMessage {
	void sendMessage(Boolean obj);
}
