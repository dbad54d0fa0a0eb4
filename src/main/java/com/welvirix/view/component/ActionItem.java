/*
 * Holds the id, title and optional icon of one menu entry. QuickAction shows the title with the
 * icon above it and reports the id on a click.
 */
package com.welvirix.view.component;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction or QuickEditDialog menu.
 */
public class ActionItem {
	private int actionId;
	private String title;
	private Drawable icon;

	public ActionItem(int actionId, String title) {
		this(actionId, title, null);
	}

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}
