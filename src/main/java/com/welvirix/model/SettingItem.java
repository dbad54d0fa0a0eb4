/*
 * Describes one row of a settings list that SettingItemAdapter renders, with a callback for user
 * actions. Plain constructors set a text and info string. Option constructors take a set of camera
 * options and a current value, and search for that value's index. The index is stored in both
 * cur_position and pre_position, so the two match right after construction. If an ITEM_SETTING row
 * does not find its value, it falls back to index 0 and logs an error, while other row types keep
 * -1.
 */
package com.welvirix.model;

import android.util.Log;

import com.welvirix.adapter.SettingItemAdapter;

public class SettingItem {
	// item type
	public static final int TITLE_SETTING = 0;
	public static final int ITEM_SETTING = 1;
	public static final int INFO_SETTING = 2;
	public static final int BUTTON_SETTING = 3;
	public static final int SWITCHER_SETTING = 4;
	public static final int DIVIDER_SETTING = 5;
	
	// selection type
	public static final int SELECTION_OFF = 0;
	public static final int SELECTION_ON = 1;
	
	// background
	public static final int LEFT_TEXT_HIGHLIGHT = 1;
	public static final int RIGHT_TEXT_HIGHLIGHT = 2;
	
	/**
	 * The row texts and types are set only through the constructors.
	 */
	public String jsonName;
	public int itemText = 0;
	public String info;
	
	/**
	 * Filled by the option constructors or setSelection, and it can hold null entries after the
	 * last real option.
	 */
	public CamSettingOption[] seletion;
	public int itemType;
	/**
	 * Index into seletion; -1 means no match for types other than ITEM_SETTING.
	 */
	public int cur_position = 0;
	public int pre_position = 0;
	public int uiFlag;
	public boolean isNeedShowUpgrade = false;
	public SettingItemAdapter.SettingCallBackListener callback;
	private final static String TAG = "SettingItem";
	/**
	 * Selection stays null and both positions stay 0.
	 */
	public SettingItem(String json_name, int item_text, String itemInfo, int itemtype, int uiflag, SettingItemAdapter.SettingCallBackListener cal){
		this.jsonName 		= json_name;
		this.itemText		= item_text;
		this.info			= itemInfo;
		this.itemType		= itemtype;
		this.callback		= cal;
		this.uiFlag			= uiflag;
	}
	
	public SettingItem(String json_name, int item_text, String itemInfo, int itemtype, SettingItemAdapter.SettingCallBackListener cal){
		this(json_name, item_text, itemInfo, itemtype, 0, cal);
	}
	
	/**
	 * Values are compared as strings; for options "a","b","c" and curValue "b", cur_position
	 * becomes 1.
	 */
	public SettingItem(String json_name, int item_text, CamSettingOption[] sel, String curValue, int itemtype, int uiflag, SettingItemAdapter.SettingCallBackListener cal){
		this.jsonName = json_name;
		this.itemText = item_text;
		this.seletion = sel;
		this.cur_position = -1;
		if(sel != null) {
			// the search stops at the first empty option
			for(int i = 0; i < sel.length && sel[i] != null; i ++){
				if(sel[i].value.equals(curValue)) {
					this.cur_position = i;
					break;
				}
			}
		}
		
		// Falls back to the first option so the row always shows a valid selection; other types
		// keep -1.
		if(itemtype == ITEM_SETTING && this.cur_position == -1) {
			this.cur_position = 0;
			Log.e(TAG,"Error:can't find value " + curValue + " in cam options");
		}
		this.pre_position = this.cur_position;
		this.itemType = itemtype;
		this.callback = cal;
		this.uiFlag = uiflag;
	}
	
	/**
	 * Builds options from rows of {value, second}, turning the first column into the string value.
	 * Positions are not recomputed.
	 */
	public void setSelection(int[][] sel) {
		seletion = new CamSettingOption[sel.length];
		for(int i = 0;i<sel.length;i++) {
			CamSettingOption item = new CamSettingOption(""+sel[i][0],sel[i][1]);
			seletion[i] = item;
		}
	}
	
	public SettingItem(String json_name, int item_text, int[][] sel, int curValue, int itemtype, SettingItemAdapter.SettingCallBackListener cal){
		this(json_name, item_text, sel, curValue, itemtype, 0, cal);
	}
	
	/**
	 * Matches curValue against the integer first column; for rows {{0,x},{1,y}} and curValue 1,
	 * cur_position is 1.
	 */
	public SettingItem(String json_name, int item_text, int[][] sel, int curValue, int itemtype, int uiflag, SettingItemAdapter.SettingCallBackListener cal){
		this.jsonName = json_name;
		this.itemText = item_text;
		if(sel != null) {
			seletion = new CamSettingOption[sel.length];
			for(int i = 0;i<sel.length;i++) {
				// A null row leaves a null option in the array.
				if (sel[i] != null) {
					CamSettingOption item = new CamSettingOption(""+sel[i][0],sel[i][1]);
					seletion[i] = item;
				}
			}
		}
		else {
			seletion = null;
		}
		
		this.cur_position = -1;
		if(sel != null) {
			// the search stops at the first empty option
			for(int i = 0; i < sel.length && sel[i] != null; i ++){
				if(sel[i][0] == curValue) {
					this.cur_position = i;
					break;
				}
			}
		}
		
		if(itemtype == ITEM_SETTING && this.cur_position == -1) {
			this.cur_position = 0;
			Log.e(TAG,"Error:can't find value " + curValue + " in cam options");
		}
		this.pre_position = this.cur_position;
		this.itemType = itemtype;
		this.callback = cal;
		this.uiFlag = uiflag;
	}
	
	public boolean isNeedShowUpgrade() {
		return isNeedShowUpgrade;
	}

	public void setNeedShowUpgrade(boolean isNeedShowUpgrade) {
		this.isNeedShowUpgrade = isNeedShowUpgrade;
	}

	public SettingItem(String json_name, int item_text, CamSettingOption[] sel, String curValue, int itemtype, SettingItemAdapter.SettingCallBackListener cal){
		this(json_name, item_text, sel, curValue, itemtype, 0, cal);
	}
	
}
