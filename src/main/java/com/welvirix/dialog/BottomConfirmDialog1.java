package com.welvirix.dialog;

import android.app.Activity;
import android.view.View;

import com.welvirix.app.WelvirixApp;
import com.midenor.cloud.model.ModuleInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BottomConfirmDialog for a firmware given as its JSON (UpdateCheckerNew.getUpgradeInfo): it
 * shows the firmware's description in the app's language.
 */
public class BottomConfirmDialog1 extends BottomConfirmDialog {

	public BottomConfirmDialog1(Activity activity, String title, View backStageView, String infoJson) {
		super(activity, title, backStageView, getDesc(infoJson));
	}

	private static String getDesc(String infoJson) {
		try {
			ModuleInfo info = new ModuleInfo(new JSONObject(infoJson));
			return WelvirixApp.isInChinesEnvir() ? info.getDesc_cn() : info.getDesc_en();
		} catch (JSONException e) {
			return null;
		}
	}
}
