// Stand-in for the limpoxe downloads library's PermissionChecker (not served): asks Android whether
// the app may write to external storage.
package com.limpoxe.downloads;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {

	public static boolean writeExternalStoragePermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
	}
}
