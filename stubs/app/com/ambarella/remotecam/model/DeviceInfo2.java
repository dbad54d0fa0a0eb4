// Stand-in for the camera's SDK (Ambarella RemoteCam): the device info of event 0x1011.
package com.ambarella.remotecam.model;

import com.midenor.boss.model.DeviceInfo;

import java.io.Serializable;

public class DeviceInfo2 implements Serializable {
	private String modelName = "";
	private String version = "0";
	private String serialNumber = "";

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

	public int getVersionInt() {
		try {
			return Integer.parseInt(version);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/** The camera info in the form the rest of the app keeps, with the card space of the status if known. */
	public DeviceInfo toDevInfo(DeviceInfo2 info, DeviceStatus status) {
		DeviceInfo dev = new DeviceInfo();
		dev.setName(info.getModelName());
		dev.setModelName(info.getModelName());
		dev.setVersion(info.getVersion());
		dev.setSerialNumber(info.serialNumber);
		if (status != null) {
			dev.setAvailable(status.getAvailable());
			dev.setCapacity(status.getTotal());
			dev.setBattery(status.getBattery());
		}
		return dev;
	}
}
