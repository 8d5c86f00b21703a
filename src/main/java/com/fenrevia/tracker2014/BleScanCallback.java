/*
 * Forwards each BLE scan result to the scan screen by running an AddDeviceTask on that activity's
 * UI thread.
 */
package com.fenrevia.tracker2014;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

final class BleScanCallback implements BluetoothAdapter.LeScanCallback {
	BleScanActivity scanActivity;
	
	BleScanCallback(BleScanActivity scanActivity) {
		this.scanActivity = scanActivity;
	}

	@Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		// rssi and scanRecord are dropped; only the device is passed on.
		scanActivity.runOnUiThread(new AddDeviceTask(this, device));
    }
}
