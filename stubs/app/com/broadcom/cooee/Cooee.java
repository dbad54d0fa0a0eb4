/*
 * Stand-in for Broadcom's Cooee WiFi smart-config library, which hands the SSID and password to a
 * device that listens on the air. There is no such device here: the call returns at once.
 */
package com.broadcom.cooee;

public class Cooee {
	public static void send(String ssid, String password, int localIp) {
	}
}
