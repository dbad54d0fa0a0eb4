package com.welvirix.adapter;

import com.welvirix.model.SettingItem;

/**
 * Holds the callback type that a camera setting row calls when its value is set.
 */
public class SettingItemAdapter {
	public interface SettingCallBackListener {
		public void onSetSomething(SettingItem settingItem);
	}
}
