/*
 * Keeps the cloud login state in step with preferences: the session JSON is stored under
 * "LoginSesion", and each edit is written back and reloaded into the cloud controller's login
 * info. A user named "anonymous" counts as logged out. It also picks the cloud host from the
 * stored "network" index and reads the phone's contacts into a list.
 */
package com.welvirix.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.drift.lib.R;
import com.welvirix.activity.LoginActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.ContactsInfo;
import com.midenor.cloud.model.CloudDefine;
import com.midenor.cloud.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {

	public static void loadServerArea() {
		int location = PreferenceUtil.getInt("network", 0);
		loadServerArea(location);
	}
	
	private static void loadServerArea(int item)
	{
		// Cases 0 and 1 set the same host. An index outside 0 to 3 matches no case and leaves the
		// current host unchanged.
		switch(item)
		{
			case 0:
				CloudDefine.setHost("api.camcloud.example");
			break;
			case 1:
				CloudDefine.setHost("api.camcloud.example");
			break;
			case 2:
				CloudDefine.setHost("192.168.3.7");
			break;
			case 3:
				CloudDefine.setHost("203.0.113.10");
			break;
		} 
	}

	public static void modifyUserBg(String picHash) {
		saveNewUserInfo("avatarPic3Hash", picHash);
	}

	/**
	 * If the stored session is not valid JSON, the JSONException is caught and the stored value
	 * stays as it was. The reload below still runs in that case.
	 */
	private static void saveNewUserInfo(String column, String value) {
		String loginSession = PreferenceUtil.getString("LoginSesion");
		try {
			JSONObject obj = new JSONObject(loginSession);
			obj.put(column, value);
			String newSession = obj.toString();
			PreferenceUtil.putString("LoginSesion", newSession);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadLoginSession();
	}

	public static UserInfo loadLoginSession() {
		String loginSession = PreferenceUtil.getString("LoginSesion");
		boolean bAutoLogin = PreferenceUtil.getBoolean("autologin", false);
		// With auto-login on, the controller rebuilds its login info from the stored session.
		// Otherwise the existing login info object is reset in place to "anonymous" with no sid.
		if (bAutoLogin) {
			WelvirixApp.getInstance().getCloudController()
					.loadLoginInfo(loginSession);
		} else {
			WelvirixApp.getInstance().getCloudController().getLoginInfo()
					.setUsername("anonymous");
			WelvirixApp.getInstance().getCloudController().getLoginInfo()
					.setSid(null);
		}
		return WelvirixApp.getInstance().getCloudController().getLoginInfo();
	}

	public static void modifyLoginUserName(String oldName, String newName) {
		String userName = WelvirixApp.getInstance().getCloudController()
				.getLoginInfo().getUsername();
		String prefUserName = PreferenceUtil.getString("user");
		// Only the current login user is renamed; if the controller's username is not oldName,
		// nothing changes. The "user" preference changes only when it also holds oldName.
		if (userName.equals(oldName)) {
			if (prefUserName.equals(oldName)) {
				PreferenceUtil.putString("user", newName);
			}

			String loginSession = PreferenceUtil.getString("LoginSesion");
			// String.replace changes every occurrence of oldName in the raw JSON text.
			loginSession = loginSession.replace(oldName, newName);

			PreferenceUtil.putString("LoginSesion", loginSession);
			WelvirixApp.getInstance().getCloudController()
					.loadLoginInfo(loginSession);
		}
	}

	/**
	 * Returns false without opening anything for a logged-in user. For the "anonymous" user it opens
	 * LoginActivity with a slide-in animation and returns true.
	 */
	public static boolean checkIsLoginAndPopupLoginActivity(Activity context) {
		if (!WelvirixApp.getInstance().getCloudController().getLoginInfo()
				.getUsername().equals("anonymous")) {
			return false;
		} else {
			Intent intent = new Intent(WelvirixApp.getInstance(),
					LoginActivity.class);
			// overridePendingTransition must follow startActivity to apply the slide-in to this
			// launch.
			context.startActivity(intent);
			context.overridePendingTransition(R.anim.trans_in_right,
					R.anim.stay);
			return true;
		}
	}
	public static List<ContactsInfo> getLocalContactsInfos(Context context) { 
		List<ContactsInfo> localList = new ArrayList<ContactsInfo>();
		ContentResolver cr = context.getContentResolver();
		String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME,
				Phone.NUMBER };  
		// 获取手机联系人 
		Cursor cur = cr.query(Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, null); 
		if (cur != null) { 
			// Phone rows are one per number, so a contact with two numbers gives two entries with
			// the same name; a null cursor leaves the list empty.
			while (cur.moveToNext()) {  
				ContactsInfo contactsInfo = new ContactsInfo();
				// 得到手机号码  
				contactsInfo.setContactsPhone(cur.getString(cur
						.getColumnIndex(Phone.NUMBER)));
				// 得到联系人名称  
				contactsInfo.setContactsName(cur.getString(cur
						.getColumnIndex(Phone.DISPLAY_NAME)));
				localList.add(contactsInfo);
			} 
		}
		if (cur != null) {
			cur.close();
		} 
		return localList; 
	}

}
