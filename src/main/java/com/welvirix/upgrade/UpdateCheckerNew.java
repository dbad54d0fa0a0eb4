package com.welvirix.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Base64;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.SerializeUtil;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.cloud.model.ModuleInfo;
import com.midenor.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Compares the app and the cameras this phone has met (kept in the preference
 * "ConnectedCamModules") with the packages of the cloud's list (preference "ModuleInfos_",
 * filled by MainActivity from CloudController.getSoft).
 */
public class UpdateCheckerNew {
	private static final String KEY_CAMS = "ConnectedCamModules";
	private static final int MIN_UPGRADE_BATTERY = 30;

	private static List<ModuleInfo> getModuleInfos() {
		List<ModuleInfo> result = new ArrayList<ModuleInfo>();
		String value = PreferenceUtil.getString("ModuleInfos_");
		if (StringUtil.isNon(value)) {
			return result;
		}
		for (String item : value.split("\\|")) {
			try {
				result.add(new ModuleInfo(new JSONObject(item)));
			} catch (JSONException e) {
			}
		}
		return result;
	}

	/** The newest package of the cloud's list for the model (or app module), or null. */
	public static ModuleInfo getLatestFirmwareInfo(Context ctx, String model) {
		ModuleInfo latest = null;
		for (ModuleInfo info : getModuleInfos()) {
			if (info.getModal_name().equals(model) && (latest == null || info.getVersionInt() > latest.getVersionInt())) {
				latest = info;
			}
		}
		return latest;
	}

	public static ModuleInfo getModuleInfo(String model) {
		return getLatestFirmwareInfo(null, model);
	}

	/** Compares dotted versions number by number, e.g. "1.10" > "1.9". */
	private static int compareVersion(String a, String b) {
		String[] pa = (a == null ? "" : a).split("\\D+");
		String[] pb = (b == null ? "" : b).split("\\D+");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			long va = i < pa.length && pa[i].length() > 0 ? Long.parseLong(pa[i]) : 0;
			long vb = i < pb.length && pb[i].length() > 0 ? Long.parseLong(pb[i]) : 0;
			if (va != vb) {
				return va > vb ? 1 : -1;
			}
		}
		return 0;
	}

	public static String getDownloadFileName(ModuleInfo info) {
		if (info == null) {
			return "";
		}
		return info.getModal_name().replaceAll(" ", "") + "_" + info.getVersionInt() + ".zip";
	}

	public static boolean isNeedUpgrade(DeviceInfo devInfo) {
		ModuleInfo latest = getModuleInfo(devInfo.getModelName());
		return latest != null && compareVersion(latest.getVersion(), devInfo.getVersion()) > 0;
	}

	/** The newest firmware for the camera, as JSON (see BottomConfirmDialog1). */
	public static String getUpgradeInfo(Context ctx, DeviceInfo devInfo) {
		ModuleInfo latest = getLatestFirmwareInfo(ctx, devInfo.getModelName());
		return latest == null ? null : latest.toString();
	}

	/** True when the newest firmware for the camera is not fully on the phone yet. */
	public static boolean isNeedDownloadFireWare(DeviceInfo devInfo) {
		ModuleInfo latest = getModuleInfo(devInfo.getModelName());
		if (latest == null) {
			return false;
		}
		File file = new File(FileUtil.getDownloadPath() + "/" + getDownloadFileName(latest));
		return !file.exists() || file.length() != latest.getFilesize();
	}

	public static boolean checkPowerEnable(DeviceInfo devInfo) {
		return devInfo.getBattery() >= MIN_UPGRADE_BATTERY;
	}

	/** The cameras this phone has met, as last recorded. */
	@SuppressWarnings("unchecked")
	public static ArrayList<DeviceInfo> getConnectedCams() {
		String value = PreferenceUtil.getString(KEY_CAMS);
		if (value != null) {
			Object obj = SerializeUtil.readObject(Base64.decode(value, Base64.DEFAULT));
			if (obj instanceof ArrayList) {
				return (ArrayList<DeviceInfo>) obj;
			}
		}
		return new ArrayList<DeviceInfo>();
	}

	/** Keeps the camera, replacing the one with the same serial number. */
	public static void addConnectedCamModule(DeviceInfo devInfo) {
		ArrayList<DeviceInfo> cams = getConnectedCams();
		for (int i = cams.size() - 1; i >= 0; i--) {
			String serial = cams.get(i).getSerialNumber();
			if (serial == null ? devInfo.getSerialNumber() == null : serial.equals(devInfo.getSerialNumber())) {
				cams.remove(i);
			}
		}
		cams.add(devInfo);
		PreferenceUtil.putString(KEY_CAMS, Base64.encodeToString(SerializeUtil.writeObject(cams), Base64.DEFAULT));
	}

	/** A camera met before whose firmware is older than the cloud's, or null. */
	public static DeviceInfo getUpgradeCamInfo() {
		for (DeviceInfo devInfo : getConnectedCams()) {
			if (isNeedUpgrade(devInfo)) {
				return devInfo;
			}
		}
		return null;
	}

	public static boolean isHaveUpgrade() {
		return getUpgradeCamInfo() != null;
	}

	public static boolean checkExistNewVersion(Context ctx, String module, String curVersion) {
		ModuleInfo latest = getLatestFirmwareInfo(ctx, module);
		return latest != null && compareVersion(latest.getVersion(), curVersion) > 0;
	}

	private static String getLaterKey(Context ctx, String module) {
		ModuleInfo latest = getLatestFirmwareInfo(ctx, module);
		return "UpgradeLater_" + module + "_" + (latest == null ? "" : latest.getVersion());
	}

	/** True when the user chose "later" for the newest version of the module. */
	public static boolean isUserCheckUpgradeLater(Context ctx, String module, String curVersion) {
		return PreferenceUtil.getBoolean(getLaterKey(ctx, module), false);
	}

	/** Offers the newest version: upgrade calls l, later is remembered for that version. */
	public static void upgradeMsgPopup(final Context ctx, String appName, final String module, String curVersion,
			DialogInterface.OnClickListener l) {
		ModuleInfo latest = getLatestFirmwareInfo(ctx, module);
		new AlertDialog.Builder(ctx).setTitle(appName + " " + latest.getVersion())
				.setMessage(WelvirixApp.isInChinesEnvir() ? latest.getDesc_cn() : latest.getDesc_en())
				.setPositiveButton(R.string.upgrade_now, l)
				.setNegativeButton(R.string.upgrade_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PreferenceUtil.putBoolean(getLaterKey(ctx, module), true);
					}
				}).show();
	}
}
