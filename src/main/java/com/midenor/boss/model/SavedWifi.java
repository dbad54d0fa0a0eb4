package com.midenor.boss.model;

import java.io.Serializable;

/**
 * A router the user saved: its name and password.
 */
public class SavedWifi implements Serializable {
	public String ssid;
	public String password;
}
