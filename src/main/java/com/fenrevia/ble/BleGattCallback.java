package com.fenrevia.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.util.Log;

final class BleGattCallback extends BluetoothGattCallback {
	private BleService service;

	BleGattCallback(BleService service) {
		this.service = service;
	}

	public final void onCharacteristicChanged(BluetoothGatt paramBluetoothGatt,
			BluetoothGattCharacteristic paramBluetoothGattCharacteristic) {
		Intent localIntent = new Intent(
				"com.fenrevia.ble.ACTION_DATA_AVAILABLE");
		if (BleService.heartRateMeasurementUuid
				.equals(paramBluetoothGattCharacteristic.getUuid())) {
			int format = -1;
			// Format comes from bit 0 of the value's first byte, its flags: set gives FORMAT_UINT16,
			// clear gives FORMAT_UINT8. Offset 1 skips the flags byte.
			if ((paramBluetoothGattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0) & 0x1) != 0) {
				format = BluetoothGattCharacteristic.FORMAT_UINT16;
				Log.d(BleService.TAG, "Heart rate format UINT16.");
			} else {
				format = BluetoothGattCharacteristic.FORMAT_UINT8;
				Log.d(BleService.TAG, "Heart rate format UINT8.");
			}
			int heartRate = paramBluetoothGattCharacteristic.getIntValue(
					format, 1);
			Log.d(BleService.TAG,
					String.format("Received heart rate: %d", new Object[] { Integer.valueOf(heartRate) }));

			localIntent
					.putExtra("com.fenrevia.ble.EXTRA_DATA", String.valueOf(heartRate));
		} else {
			// Other characteristics send text decoded with the platform charset, a newline, then
			// hex; bytes 48 69 give "Hi\n48 69 ". A null or empty value sends no extra.
			byte[] arrayOfByte = paramBluetoothGattCharacteristic.getValue();
			if ((arrayOfByte != null) && (arrayOfByte.length > 0)) {

				StringBuilder stringBuilder = new StringBuilder(
						arrayOfByte.length);
				for (byte by : arrayOfByte) {
					stringBuilder.append(
					String.format("%02X ",
							new Object[] { Byte.valueOf(by) }));
				}
				localIntent.putExtra("com.fenrevia.ble.EXTRA_DATA",
						new String(arrayOfByte) + "\n"
								+ stringBuilder.toString());
			}
		}

		// The broadcast goes out even when no extra was attached.
		this.service.sendBroadcast(localIntent);
	}

	public final void onCharacteristicRead(BluetoothGatt paramBluetoothGatt,
			BluetoothGattCharacteristic paramBluetoothGattCharacteristic,
			int paramInt) {
		// Failed reads broadcast nothing. Parsing matches
		// onCharacteristicChanged.
		if (paramInt == BluetoothGatt.GATT_SUCCESS) {
			Intent localIntent = new Intent(
					"com.fenrevia.ble.ACTION_DATA_AVAILABLE");
			if (BleService.heartRateMeasurementUuid
					.equals(paramBluetoothGattCharacteristic.getUuid())) {
				int format = -1;
				if ((paramBluetoothGattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0) & 0x1) != 0) {
					format = BluetoothGattCharacteristic.FORMAT_UINT16;
					Log.d(BleService.TAG, "Heart rate format UINT16.");
				} else {
					format = BluetoothGattCharacteristic.FORMAT_UINT8;
					Log.d(BleService.TAG, "Heart rate format UINT8.");
				}
				int heartRate = paramBluetoothGattCharacteristic.getIntValue(
						format, 1);
				Log.d(BleService.TAG, String.format("Received heart rate: %d",
						new Object[] { Integer.valueOf(heartRate) }));

				localIntent.putExtra("com.fenrevia.ble.EXTRA_DATA",
						String.valueOf(heartRate));
			} else {
				byte[] arrayOfByte = paramBluetoothGattCharacteristic
						.getValue();
				if ((arrayOfByte != null) && (arrayOfByte.length > 0)) {

					StringBuilder stringBuilder = new StringBuilder(
							arrayOfByte.length);
					for (byte by : arrayOfByte) {
						stringBuilder.append(
						String.format("%02X ",
								new Object[] { Byte.valueOf(by) }));
					}
					localIntent.putExtra("com.fenrevia.ble.EXTRA_DATA",
							new String(arrayOfByte) + "\n"
									+ stringBuilder.toString());
				}
			}

			this.service.sendBroadcast(localIntent);
		}
	}

	public final void onConnectionStateChange(
			BluetoothGatt paramBluetoothGatt, int status, int newState) {
		BluetoothDevice localBluetoothDevice = paramBluetoothGatt.getDevice();
		Log.i(BleService.TAG, "gattCallback. [" + String.valueOf(status) + "] " + String.valueOf(newState) + ", " + localBluetoothDevice.getName());

		// A connection with a status other than GATT_SUCCESS is reported as disconnected, and the
		// client stays open.
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			String str = "com.fenrevia.ble.ACTION_GATT_DISCONNECTED";
			if (status == BluetoothGatt.GATT_SUCCESS) {
				str = "com.fenrevia.ble.ACTION_GATT_CONNECTED";
			}

			Intent localIntent = new Intent(str);
			localIntent.putExtra("deviceName", localBluetoothDevice.getName());
			localIntent.putExtra("deviceAddress",
					localBluetoothDevice.getAddress());
			this.service.sendBroadcast(localIntent);
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			// Closing releases the client, so this handle must not be
			// reused.
			paramBluetoothGatt.close();

			Intent localIntent = new Intent(
					"com.fenrevia.ble.ACTION_GATT_DISCONNECTED");
			localIntent.putExtra("deviceName", localBluetoothDevice.getName());
			localIntent.putExtra("deviceAddress",
					localBluetoothDevice.getAddress());
			this.service.sendBroadcast(localIntent);
		}
	}

	public final void onServicesDiscovered(
			BluetoothGatt paramBluetoothGatt, int status) {
		// Only success is broadcast; failures are logged and receivers get nothing.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			this.service.sendBroadcast(new Intent(
					"com.fenrevia.ble.ACTION_GATT_SERVICES_DISCOVERED"));
		} else
			Log.w(BleService.TAG, "onServicesDiscovered received: " + status);
	}
}
