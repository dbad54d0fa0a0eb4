/*
 * Holds one camera's details, filled either from the camera's JSON or field by field through the
 * setters after the empty constructor. In the JSON form, optString gives an empty string and
 * optInt gives 0 for a missing key. Card space stays as text.
 */
package com.midenor.boss.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A camera as the app keeps it: name, model, firmware version, serial number and card space (KB) and battery level.
 */
public class DeviceInfo implements Serializable {
	private String name;
	private String modelName;
	private String version;
	private String serialNumber;
	/**
	 * Kept as the raw text from the JSON; nothing here converts it to a number.
	 */
	private String available;
	private String capacity;
	private int battery;

	public DeviceInfo() {
	}

	public DeviceInfo(JSONObject json) {
		name = json.optString("name");
		modelName = json.optString("model_name");
		version = json.optString("version");
		serialNumber = json.optString("serial_number");
		available = json.optString("available");
		capacity = json.optString("capacity");
		battery = json.optInt("battery");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Parses version as a whole number, so "12" gives 12. "1.2", an empty string or null make
	 * parseInt throw NumberFormatException, and the result is then 0.
	 */
	public int getVersionInt() {
		try {
			return Integer.parseInt(version);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getAvailable() {
		return available;
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public int getBattery() {
		return battery;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}
}
