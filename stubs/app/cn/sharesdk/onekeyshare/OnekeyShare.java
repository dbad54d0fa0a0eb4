/*
 * Stand-in for ShareSDK's one-key share panel. The share service cannot be reached from here, so
 * show() tells the user so instead of sharing.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {
	private String mPlatform;

	public void setPlatform(String platform) { mPlatform = platform; }
	public void setText(String text) { }
	public void setImagePath(String path) { }
	public void setImageUrl(String url) { }
	public void setSilent(boolean silent) { }
	public void setDialogMode() { }
	public void setTheme(OnekeyShareTheme theme) { }
	public void disableSSOWhenAuthorize() { }

	public void show(Context context) {
		Toast.makeText(context, (mPlatform == null ? "Share" : mPlatform) + ": share service not reachable",
				Toast.LENGTH_SHORT).show();
	}
}
