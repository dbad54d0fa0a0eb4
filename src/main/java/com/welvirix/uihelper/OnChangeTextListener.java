package com.welvirix.uihelper;

/**
 * Receives the text entered in an input dialog.
 */
public interface OnChangeTextListener
{
	public void onChangeText(String text);
}
