/* Stand-in for ShareSDK's Facebook platform: only its name. */
package cn.sharesdk.facebook;

public class Facebook {
	public static final String NAME = "Facebook";
}
