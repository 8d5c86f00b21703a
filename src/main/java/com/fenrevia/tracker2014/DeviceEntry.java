package com.fenrevia.tracker2014;

/**
 * One device found by the BLE scan, kept by address in BleScanActivity.devices.
 */
final class DeviceEntry {

	String deviceName;
	String deviceAddress;

	/**
	 * Sets nothing: deviceName and deviceAddress stay null until assigned.
	 */
	DeviceEntry(BleScanActivity activity) {
	}
}
