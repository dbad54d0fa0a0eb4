/*
 * Holds the data for one row of a user settings list that UserSettingItemAdapter renders, with a
 * callback for user actions. There is no logic: each constructor copies its arguments into public
 * fields, and fields a constructor does not take keep their Java defaults of 0 or null. The
 * constructors differ only in which fields they fill: image and text, info strings, left text
 * colour, a raw int[][] selection with a current index, or left and right image and text pairs.
 * Choice rows take the current index straight from the caller rather than searching for a value.
 */
package com.welvirix.model;

import com.welvirix.adapter.UserSettingItemAdapter;

public class UserSettingItem {
	// item type
	public static final int TITLE_SETTING										= 0;
	public static final int ITEM_SETTING										= 1;
	public static final int INFO_SETTING										= 2;
	public static final int BUTTON_SETTING										= 3;
	public static final int SWITCHER_SETTING									= 4;
	public static final int DIVIDER_SETTING										= 5;
	public static final int DIVIDER_SETTING_WITHOUT_MARGIN						= 6;
	public static final int SWITCHER_LOGIN                                      = 7;
	public static final int ITEM_SHADOW											= 8;
	
	
	// selection type
	public static final int SELECTION_OFF										= 0;
	public static final int SELECTION_ON										= 1;
	
	// background
	public static final int LEFT_TEXT_HIGHLIGHT								= 1;
	public static final int RIGHT_TEXT_HIGHLIGHT								= 2;
	
	public String jsonName;
	
	public int itemImage;
	public int itemText;
	public String info;
	public String info2;
	
	/**
	 * No constructor sets these two fields, so they stay 0 unless assigned directly.
	 */
	public int itemImage2 						= 0;
	public int itemText2 						= 0;
	
	public int uiFlag;
	/**
	 * Set only by the two constructors that take lefttextColor, and 0 otherwise.
	 */
	public int lefttextCor;
	/**
	 * No constructor fills this field; the left and right constructor puts left_item_text into
	 * itemText instead.
	 */
	public int left_item_text;
	public int left_item_image;
	/**
	 * Stored by reference, so later changes to the caller's array show up here.
	 */
	public int[][] seletion;	
	public int itemType;
	/**
	 * Taken from the caller unchecked, so it is not verified to lie within seletion.
	 */
	public int cur_position 					= 0;
	public int pre_position 					= 0;
	
	public int right_item_image;
	public String right_item_text;
	
	public UserSettingItemAdapter.SettingCallBackListener callback;
	
	/**
	 * Delegates with uiFlag 0.
	 */
	public UserSettingItem(String json_name, int item_image, int item_text, String itemInfo, int itemtype, UserSettingItemAdapter.SettingCallBackListener cal){
		this(json_name, item_image, item_text, itemInfo, itemtype, 0, cal);
	}

    public UserSettingItem(String json_name, int item_image, int item_text, String itemInfo, int itemtype, int uiflag, UserSettingItemAdapter.SettingCallBackListener cal) {
        this.jsonName 		= json_name;
        this.itemImage      = item_image;
        this.itemText		= item_text;
        this.info			= itemInfo;
        this.itemType		= itemtype;
        this.callback		= cal;
        this.uiFlag			= uiflag;
    }

	public UserSettingItem(String json_name, int item_image, int item_text, String itemInfo, int itemtype, int uiflag, int lefttextColor, UserSettingItemAdapter.SettingCallBackListener cal){
		this.jsonName 		= json_name;
		this.itemImage      = item_image;
		this.itemText		= item_text;
		this.info			= itemInfo;
		this.itemType		= itemtype;
		this.callback		= cal;
		this.uiFlag			= uiflag;
		this.lefttextCor			= lefttextColor;
	}

	public UserSettingItem(String json_name, int item_image, int item_text, String text2Info, String itemInfo, int itemtype, int uiflag, int lefttextColor, UserSettingItemAdapter.SettingCallBackListener cal){
		this.jsonName 		= json_name;
		this.itemImage      = item_image;
		this.itemText		= item_text;
        this.info2          = text2Info;
		this.info			= itemInfo;
		this.itemType		= itemtype;
		this.callback		= cal;
		this.uiFlag			= uiflag;
		this.lefttextCor			= lefttextColor;
	}
	
	/**
	 * Delegates with uiFlag 0.
	 */
	public UserSettingItem(String json_name, int item_image, int item_text, int[][] sel,int cur, int itemtype, UserSettingItemAdapter.SettingCallBackListener cal){
		this(json_name, item_image, item_text, sel, cur, itemtype, 0, cal);
	}
	
	/**
	 * pre_position starts equal to cur, so the two only differ after code changes one of them.
	 */
	public UserSettingItem(String json_name, int item_image, int item_text, int[][] sel,int cur, int itemtype, int uiflag, UserSettingItemAdapter.SettingCallBackListener cal){
		this.jsonName 		= json_name;
		this.itemText		= item_text;
		this.itemImage      = item_image;
		this.seletion		= sel;
		this.cur_position	= cur;
		this.pre_position 	= cur_position;
		this.itemType		= itemtype;
		this.callback		= cal;
		this.uiFlag			= uiflag;
	}

	public UserSettingItem(int[][] sel2) {
	}

    /**
     * The left text goes into itemText, and pre_position keeps its default of 0 instead of
     * matching cur.
     */
    public UserSettingItem(String json_name, int left_item_image, int left_item_text, int right_item_image,
            String right_item_text, int[][] sel, int cur, int itemtype, int uiflag,
            UserSettingItemAdapter.SettingCallBackListener cal) {
        this.jsonName = json_name;
        this.left_item_image = left_item_image;
        this.itemText = left_item_text;
        this.right_item_image = right_item_image;
        this.right_item_text = right_item_text;
        this.seletion = sel;
        this.cur_position = cur;
        this.itemType = itemtype;
        this.callback = cal;
        this.uiFlag = uiflag;
    }

}
