/*
 * Turns GATT client events into broadcasts sent through the owning BleService. Characteristic
 * notifications and successful reads both end in an ACTION_DATA_AVAILABLE broadcast. For the heart
 * rate measurement characteristic, EXTRA_DATA holds the decimal reading; for any other
 * characteristic it holds the raw bytes as text followed by a hex dump. Connection changes
 * broadcast connected or disconnected with the device name and address, and a disconnect also
 * closes the client. Service discovery broadcasts only on success.
 */
package com.fenrevia.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.util.Log;

final class BleGattCallback extends BluetoothGattCallback {
	/**
	 * Set once by the constructor; every broadcast this callback makes goes through this service.
	 */
	private BleService service;

	BleGattCallback(BleService service) {
		this.service = service;
	}

	/**
	 * Always sends a broadcast, even when a non-heart-rate value is null or empty; in that case
	 * the intent carries no EXTRA_DATA.
	 */
	public final void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		Intent intent = new Intent(
				"com.fenrevia.ble.ACTION_DATA_AVAILABLE");
		if (BleService.heartRateMeasurementUuid
				.equals(characteristic.getUuid())) {
			int format = -1;
			// Format comes from bit 0 of the value's first byte, its flags: set gives FORMAT_UINT16,
			// clear gives FORMAT_UINT8. Offset 1 skips the flags byte.
			if ((characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0) & 0x1) != 0) {
				format = BluetoothGattCharacteristic.FORMAT_UINT16;
				Log.d(BleService.TAG, "Heart rate format UINT16.");
			} else {
				format = BluetoothGattCharacteristic.FORMAT_UINT8;
				Log.d(BleService.TAG, "Heart rate format UINT8.");
			}
			// getIntValue reads little-endian. Example: bytes 0x00 0x48 have flag bit 0 clear, so
			// one byte is read at offset 1, giving 72. Bytes 0x01 0x48 0x00 read two bytes at
			// offset 1, also giving 72.
			int heartRate = characteristic.getIntValue(
					format, 1);
			Log.d(BleService.TAG,
					String.format("Received heart rate: %d", new Object[] { Integer.valueOf(heartRate) }));

			intent
					.putExtra("com.fenrevia.ble.EXTRA_DATA", String.valueOf(heartRate));
		} else {
			byte[] data = characteristic.getValue();
			if ((data != null) && (data.length > 0)) {

				// The capacity is only a starting size; the builder grows as each byte adds three
				// characters.
				StringBuilder stringBuilder = new StringBuilder(
						data.length);
				for (byte by : data) {
					stringBuilder.append(
					String.format("%02X ",
							new Object[] { Byte.valueOf(by) }));
				}
				// new String(data) decodes with the platform default charset. Example: bytes 0x41
				// 0x0A give "A\n", then a newline, then "41 0A ".
				intent.putExtra("com.fenrevia.ble.EXTRA_DATA",
						new String(data) + "\n"
								+ stringBuilder.toString());
			}
		}

		this.service.sendBroadcast(intent);
	}

	public final void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic,
			int status) {
		// Failed reads broadcast nothing. Parsing matches
		// onCharacteristicChanged.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			Intent intent = new Intent(
					"com.fenrevia.ble.ACTION_DATA_AVAILABLE");
			if (BleService.heartRateMeasurementUuid
					.equals(characteristic.getUuid())) {
				int format = -1;
				if ((characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0) & 0x1) != 0) {
					format = BluetoothGattCharacteristic.FORMAT_UINT16;
					Log.d(BleService.TAG, "Heart rate format UINT16.");
				} else {
					format = BluetoothGattCharacteristic.FORMAT_UINT8;
					Log.d(BleService.TAG, "Heart rate format UINT8.");
				}
				int heartRate = characteristic.getIntValue(
						format, 1);
				Log.d(BleService.TAG, String.format("Received heart rate: %d",
						new Object[] { Integer.valueOf(heartRate) }));

				intent.putExtra("com.fenrevia.ble.EXTRA_DATA",
						String.valueOf(heartRate));
			} else {
				byte[] data = characteristic
						.getValue();
				if ((data != null) && (data.length > 0)) {

					StringBuilder stringBuilder = new StringBuilder(
							data.length);
					for (byte by : data) {
						stringBuilder.append(
						String.format("%02X ",
								new Object[] { Byte.valueOf(by) }));
					}
					intent.putExtra("com.fenrevia.ble.EXTRA_DATA",
							new String(data) + "\n"
									+ stringBuilder.toString());
				}
			}

			this.service.sendBroadcast(intent);
		}
	}

	/**
	 * Only STATE_CONNECTED and STATE_DISCONNECTED are handled. Any other state only logs.
	 */
	public final void onConnectionStateChange(
			BluetoothGatt gatt, int status, int newState) {
		BluetoothDevice device = gatt.getDevice();
		Log.i(BleService.TAG, "gattCallback. [" + String.valueOf(status) + "] " + String.valueOf(newState) + ", " + device.getName());

		// A connection with a status other than GATT_SUCCESS is reported as disconnected, and the
		// client stays open.
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			// Example: status 133 with STATE_CONNECTED sends ACTION_GATT_DISCONNECTED, and
			// gatt.close() is not called.
			String action = "com.fenrevia.ble.ACTION_GATT_DISCONNECTED";
			if (status == BluetoothGatt.GATT_SUCCESS) {
				action = "com.fenrevia.ble.ACTION_GATT_CONNECTED";
			}

			Intent intent = new Intent(action);
			intent.putExtra("deviceName", device.getName());
			intent.putExtra("deviceAddress",
					device.getAddress());
			this.service.sendBroadcast(intent);
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			// Closing releases the client, so this handle must not be
			// reused.
			gatt.close();

			// Both branches add the same two extras, so receivers can read deviceName and
			// deviceAddress for either action.
			Intent intent = new Intent(
					"com.fenrevia.ble.ACTION_GATT_DISCONNECTED");
			intent.putExtra("deviceName", device.getName());
			intent.putExtra("deviceAddress",
					device.getAddress());
			this.service.sendBroadcast(intent);
		}
	}

	public final void onServicesDiscovered(
			BluetoothGatt gatt, int status) {
		// Receivers get no broadcast on failure, only the warning log.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			this.service.sendBroadcast(new Intent(
					"com.fenrevia.ble.ACTION_GATT_SERVICES_DISCOVERED"));
		} else
			Log.w(BleService.TAG, "onServicesDiscovered received: " + status);
	}
}
