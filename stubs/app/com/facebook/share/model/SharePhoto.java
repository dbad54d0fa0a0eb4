/* Stand-in for the Facebook SDK (a sign-in and share service that this machine cannot reach). */
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {
	public static class Builder {
		public Builder setBitmap(Bitmap bitmap) { return this; }
		public SharePhoto build() { return new SharePhoto(); }
	}
}
