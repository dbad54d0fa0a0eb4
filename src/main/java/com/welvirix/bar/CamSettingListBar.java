package com.welvirix.bar;

/**
 * Camera settings list; only its change callback is used.
 */
public class CamSettingListBar {

	public interface OnChangeSettingListener {
		public void onDataChange();
	}
}
