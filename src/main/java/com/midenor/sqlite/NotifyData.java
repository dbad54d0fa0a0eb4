package com.midenor.sqlite;

/**
 * A notification bar's data: its type (0 Wi-Fi, 2 a post, 4 login), its text and an extra
 * value (the post id for type 2).
 */
public class NotifyData {
	private int notify_type;
	private String content;
	private String extra;

	public NotifyData(int notify_type, String content, String extra) {
		this.notify_type = notify_type;
		this.content = content;
		this.extra = extra;
	}

	public int getNotify_type() { return notify_type; }
	public String getContent() { return content; }
	public String getExtra() { return extra; }
}
