/*
 * Stand-in for ShareSDK's Platform (a share service that this machine cannot reach): every share
 * answers the listener with an error on the main thread, as an unreachable service would.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_WEBPAGE = 4;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_VIDEO = 6;

	private final String mName;
	private PlatformActionListener mListener;

	public Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void share(ShareParams params) {
		final PlatformActionListener listener = mListener;
		// With no listener set, the share is dropped without any callback. ShareSDK's own platform
		// still sends the content to the service.
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onError(Platform.this, ACTION_SHARE,
						new IOException(mName + ": share service not reachable"));
			}
		});
	}

	public static class ShareParams extends HashMap<String, Object> {
		public void setText(String text) { put("text", text); }
		public void setTitle(String title) { put("title", title); }
		public void setTitleUrl(String url) { put("titleUrl", url); }
		public void setUrl(String url) { put("url", url); }
		public void setImagePath(String path) { put("imagePath", path); }
		public void setImageUrl(String url) { put("imageUrl", url); }
		public void setComment(String comment) { put("comment", comment); }
		public void setSite(String site) { put("site", site); }
		public void setSiteUrl(String url) { put("siteUrl", url); }
		public void setShareType(int type) { put("shareType", type); }
	}
}
