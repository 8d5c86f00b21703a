/*
 * Holds the devices reported by a BLE scan in first-seen order and turns each one into a two-line
 * row, name over address. The scan screen adds and clears devices, and the ListView pulls counts,
 * items and rows through the BaseAdapter methods.
 */
package com.fenrevia.tracker2014;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The BLE scan list: one row per device, showing its name and address.
 */
final class DeviceListAdapter2 extends BaseAdapter {
	private final ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private final LayoutInflater inflater;

	DeviceListAdapter2(BleScanActivity activity) {
		inflater = activity.getLayoutInflater();
	}

	final void addDevice(BluetoothDevice device) {
		// BluetoothDevice equality compares addresses, so a device the scan reports again keeps
		// its first row and adds no new one.
		if (!devices.contains(device)) {
			devices.add(device);
		}
	}

	final void clear() {
		devices.clear();
	}

	@Override
	public final int getCount() {
		return devices.size();
	}

	@Override
	public final Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		BluetoothDevice device = devices.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(device.getName());
		((TextView) view.findViewById(android.R.id.text2)).setText(device.getAddress());
		return view;
	}
}
