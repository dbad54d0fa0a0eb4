/* Stand-in for the Facebook SDK (a sign-in and share service that this machine cannot reach). */
package com.facebook.share.model;

public abstract class ShareContent {
}
