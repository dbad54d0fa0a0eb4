/*
 * Formats values for display: a relative "time ago" string, a short date that drops the year when
 * it is the current year, and a byte size with two decimals. It also classifies Wi-Fi SSIDs by
 * case-insensitive substrings and builds camera Wi-Fi names from a device's model name and serial
 * number. All methods are static and keep no state.
 */
package com.welvirix.util;

import android.content.Context;

import com.drift.lib.R;
import com.midenor.boss.model.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StringUtil2 {

	public static String getPreTimeStr(Context context, String postTimeStamp,
			SimpleDateFormat timeStampFormat) {
		Date preDate = new Date();
		try {
			// A string that cannot be parsed gives "" instead of a relative time.
			preDate = timeStampFormat.parse(postTimeStamp);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return getPreTimeStr(context, preDate.getTime());
	}

	public static String getPreTimeStr(Context context, long postTimeStamp) {
		String preTimeStr = "";
		long curTimeStamp = System.currentTimeMillis();
		long diff = curTimeStamp - postTimeStamp;
		// A future timestamp gives a negative diff and lands here. Exactly 60000 ms also counts as
		// just now, because the next range starts strictly above it.
		if (diff <= 60 * 1000) {
			preTimeStr = context.getString(R.string.just_now);
		} else if (60 * 1000 < diff && diff < 60 * 60 * 1000) {
			// Integer division rounds down: 90 s gives 1 and the singular string, while 150 s
			// gives 2.
			long temp = diff / (60 * 1000);
			if (temp == 1) {
				preTimeStr = String.format(Locale.getDefault(), context.getString(R.string.min_ago), temp);
			} else {
				preTimeStr = String.format(Locale.getDefault(), context.getString(R.string.mins_ago), temp);
			}
		} else if (60 * 60 * 1000 <= diff && diff < 24 * 60 * 60 * 1000) {
			// Example: 3 h 20 min is 12000000 ms, and 12000000 / 3600000 = 3, so hours_ago formats
			// 3.
			long temp = diff / (60 * 60 * 1000);
			if (temp == 1) {
				preTimeStr = String.format(Locale.getDefault(), context.getString(R.string.hour_ago), temp);
			} else {
				preTimeStr = String.format(Locale.getDefault(), context.getString(R.string.hours_ago), temp);
			}
		} else if (24 * 60 * 60 * 1000 <= diff &&
				diff < 7 * 24 * 60 * 60 * 1000) {
			long temp = diff / (24 * 60 * 60 * 1000);
			if (temp == 1) {
				preTimeStr = String.format(Locale.getDefault(), context.getString(R.string.day_ago), temp);
			} else {
				preTimeStr = String.format(Locale.getDefault(), context.getString(R.string.days_ago), temp);
			}
		} else if (7 * 24 * 60 * 60 * 1000 <= diff &&
				diff < 365L * 24 * 60 * 60 * 1000) {
			long temp = diff / (7 * 24 * 60 * 1000 * 60);
			if (temp == 1) {
				preTimeStr = String.format(Locale.getDefault(), context.getString(R.string.week_ago), temp);
			} else {
				preTimeStr = String.format(Locale.getDefault(), context.getString(R.string.weeks_ago), temp);
			}
		} else {
			long temp = diff / (365 * 60 * 60 * 1000 * 24L);
			if (temp == 1) {
				preTimeStr = String.format(Locale.getDefault(), context.getString(R.string.year_ago), temp);
			} else {
				preTimeStr = String.format(Locale.getDefault(), context.getString(R.string.years_ago), temp);
			}
		}
		return preTimeStr;
	}

	public static String getDateStr(Context context, Date date) {
		String[] MonStr = new String[] { "Jan.", "Feb.", "Mar.", "Apr.",
				"May.", "Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec.", };
		SimpleDateFormat chineseFormatShort = new SimpleDateFormat("MM月dd日",
				Locale.getDefault());
		SimpleDateFormat chineseFormatLong = new SimpleDateFormat("yyyy年MM月dd日",
				Locale.getDefault());
		SimpleDateFormat englishFormatShort = new SimpleDateFormat("dd", Locale.getDefault());
		SimpleDateFormat englishFormatLong = new SimpleDateFormat("dd.yyyy", Locale.getDefault());
		Date dateNow = new Date(System.currentTimeMillis());
		String dateStr = null;
		// A null date returns null, not an empty string.
		if (date == null) {
			return dateStr;
		}

		// The language comes from the resources configuration, while the formats above use the
		// default locale.
		boolean isChinese =
				Locale.CHINESE.getLanguage().equals(context.getResources().getConfiguration().locale.getLanguage());
		if (isChinese) {
			if (dateNow.getYear() == date.getYear()) {
				dateStr = chineseFormatShort.format(date);
			} else {
				dateStr = chineseFormatLong.format(date);
			}
		} else {
			// Both getYear values are offset from 1900, so this is a plain same-year test. MonStr
			// is indexed by getMonth, which runs from 0 to 11.
			if (dateNow.getYear() == date.getYear()) {
				dateStr = MonStr[date.getMonth()] + englishFormatShort.format(date);
			} else {
				dateStr = MonStr[date.getMonth()] + englishFormatLong.format(date);
			}
		}
		return dateStr;
	}

	public static String getSizeStr(long size) {
		String sizeStr = "";
		String bit = "";
		float fsize = size;
		// Thresholds use 1024: 1536 bytes gives 1536 / 1024 = 1.5, printed as "1.50 KB". Negative
		// sizes take the " B" branch.
		if (size < 1024) {
			bit = " B";
			fsize = size;
		} else if (size < 1024 * 1024) {
			bit = " KB";
			fsize = size / 1024f;
		} else if (size < 1024 * 1024 * 1024) {
			bit = " MB";
			fsize = size / (1024f * 1024f);
		} else {
			bit = " GB";
			fsize = size / (1024f * 1024f * 1024f);
		}
		sizeStr = String.format("%.2f", fsize) + bit;
		return sizeStr;
	}

	public static boolean isWelvirixCamSSid(String SSID) {
		boolean isWelvirixSSID = false;
		// Each check lowercases the SSID and looks for a substring, so "MyX1Cam" matches through
		// "x1".
		if (SSID.toLowerCase(Locale.getDefault()).contains("ghost")
				|| SSID.toLowerCase(Locale.getDefault()).contains("spider")
				|| SSID.toLowerCase(Locale.getDefault()).contains("finder")
				|| SSID.toLowerCase(Locale.getDefault()).contains("stealth")
				|| SSID.toLowerCase(Locale.getDefault()).contains("gopro")
				|| SSID.toLowerCase(Locale.getDefault()).contains("x-sports")
				|| SSID.toLowerCase(Locale.getDefault()).contains("x1")
				|| SSID.toLowerCase(Locale.getDefault()).contains("compass")
				|| SSID.toLowerCase(Locale.getDefault()).contains("compassb")) {
			isWelvirixSSID = true;
		}
		return isWelvirixSSID;
	}

    public static List<String> getCamWifiName(List<DeviceInfo> devList) {

        List<String> listName = new ArrayList<>();
        for (DeviceInfo devInfo : devList) {
            listName.add(getCamWifiName(devInfo));
        }
        return listName;
    }

    public static String getCamWifiName(DeviceInfo devInfo) {
        // The serial number needs at least five characters, or substring throws. Example: model
        // "M" with serial "AB1234567" gives "M_34567".
        String serialNumber = devInfo.getSerialNumber();
        //通过序列号的后5位做wifi的ssid后缀
        return devInfo.getModelName() + "_" +
                serialNumber.substring(serialNumber.length() - 5, serialNumber.length());
    }

	public static boolean isX1SSid(String SSID) {
		boolean isWelvirixSSID = false;
		// This is one of the substring tests in isWelvirixCamSSid, so any SSID accepted here is
		// accepted there too. The same holds for isCompassSSid.
		if (SSID.toLowerCase(Locale.getDefault()).contains("x1")) {
			isWelvirixSSID = true;
		}
		return isWelvirixSSID;
	}

	public static boolean isCompassSSid(String SSID) {
		boolean isWelvirixSSID = false;
		if (SSID.toLowerCase(Locale.getDefault()).contains("compass")) {
			isWelvirixSSID = true;
		}
		return isWelvirixSSID;
	}

}
