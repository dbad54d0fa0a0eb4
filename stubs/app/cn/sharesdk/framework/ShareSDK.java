/* Stand-in for ShareSDK's entry point: hands out the unreachable stand-in platforms by name. */
package cn.sharesdk.framework;

public class ShareSDK {
	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
