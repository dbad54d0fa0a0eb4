// Stand-in for the mncloud common library's MD5 helper: a small working replacement on the JDK's
// MessageDigest.
package com.mncloud.android.common;

import java.security.MessageDigest;

public class MD5 {

	/** The MD5 of the UTF-8 text as 32 lower-case hex digits. */
	public static String Encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The middle 16 hex digits of Encode. */
	public static String Encode16(String text) {
		return Encode(text).substring(8, 24);
	}
}
