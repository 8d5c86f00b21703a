/*
 * Records one scanned Bluetooth device. The entry goes into the shared BleScanActivity.devices
 * list only when its address is new. The device itself is always appended to
 * LocationHelper.deviceList and the list adapter, which is then refreshed.
 */
package com.fenrevia.tracker2014;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

final class AddDeviceTask implements Runnable{
	
	private BleScanCallback callback;
	private final BluetoothDevice device;
	
	AddDeviceTask(BleScanCallback s, BluetoothDevice d){
		super();
		callback = s;
		device = d;

	}
	@Override
	public void run() {
			DeviceEntry entry = new DeviceEntry(callback.scanActivity);
			entry.deviceName =  device.getName();
			entry.deviceAddress = device.getAddress();
			boolean found = false;
			// Matching is by address alone, so every stored entry needs a non-null deviceAddress.
			for(DeviceEntry d:BleScanActivity.devices) {
				if (d.deviceAddress.equals(entry.deviceAddress)) {
					found = true;
					break;
				}
			}
			if(found == false){
				Log.e("!!", " add to deviceScaneds:" + entry.deviceName);
				BleScanActivity.devices.add(entry);
			}			
			else{
				Log.d("!!", " no add cus exits." );
			}
			
			// These two appends run even when the address was already present, so only devices
			// skips duplicates.
			LocationHelper.deviceList.add(device);
			callback.scanActivity.listAdapter.addDevice(device);
			callback.scanActivity.listAdapter.notifyDataSetChanged();
		}
	
}
