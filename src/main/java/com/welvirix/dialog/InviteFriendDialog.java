package com.welvirix.dialog;

/**
 * The share-platform choice: onClick gets the platform's position (0 Moments, 1 WeChat, 2 QZone,
 * 3 Weibo, ...).
 */
public class InviteFriendDialog {

	public interface DiaLogClickFun {
		void onClick(int pos);
	}
}
