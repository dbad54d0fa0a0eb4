/* Stand-in for the Facebook SDK (a sign-in and share service that this machine cannot reach). */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {
	public static class Builder {
		public Builder setContentUrl(Uri url) { return this; }
		public Builder setContentDescription(String description) { return this; }
		public Builder setContentTitle(String title) { return this; }
		public ShareLinkContent build() { return new ShareLinkContent(); }
	}
}
