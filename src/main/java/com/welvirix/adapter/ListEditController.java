package com.welvirix.adapter;

/**
 * A list whose items can be selected for a multi-file action. The selection bars drive it.
 */
public interface ListEditController {
	public void setIsEditing(boolean value);

	public void setAllItemsSelection(boolean isSelected);
}
