package com.fenrevia.tracker2014;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

/**
 * BLE connection state for the list screen, and the GPS to Baidu map coordinate conversion.
 */
public final class LocationHelper {

	static final String ACTION_GATT_CONNECTED = "com.fenrevia.ble.ACTION_GATT_CONNECTED";
	static final String ACTION_GATT_DISCONNECTED = "com.fenrevia.ble.ACTION_GATT_DISCONNECTED";

	/** Address of the connected BLE device; empty while none is connected. */
	public static String lastConnectedAddress = "";

	/** Every device the scan reported, kept while the scan screen is closed. */
	public static ArrayList<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();

	/** Turns BleGattCallback's broadcasts into ListActivity messages 4152 (connected) and 9865 (disconnected). */
	public static final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_GATT_CONNECTED.equals(intent.getAction())) {
				// getStringExtra gives null when the extra is absent, so the address can become
				// null here instead of empty.
				lastConnectedAddress = intent.getStringExtra("deviceAddress");
				ListActivity.messageHandler.obtainMessage(4152).sendToTarget();
			} else if (ACTION_GATT_DISCONNECTED.equals(intent.getAction())) {
				// Back to empty, which is what marks "no device connected".
				lastConnectedAddress = "";
				ListActivity.messageHandler.obtainMessage(9865, intent.getStringExtra("deviceName")).sendToTarget();
			}
		}
	};

	public static IntentFilter createGattFilter() {
		IntentFilter filter = new IntentFilter(ACTION_GATT_CONNECTED);
		filter.addAction(ACTION_GATT_DISCONNECTED);
		return filter;
	}

	/**
	 * Converts a GPS (WGS-84) position to Baidu map coordinates (BD-09) through the Chinese
	 * national offset (GCJ-02), which applies only inside China.
	 */
	public static LatLng toBaiduLatLng(double latitude, double longitude) {
		double lat = latitude;
		double lon = longitude;
		// Outside this rough box around China the GCJ-02 step is skipped and the point goes
		// straight to the BD-09 step.
		if (lon > 72.004 && lon < 137.8347 && lat > 0.8293 && lat < 55.8271) {
			// Ellipsoid semi-major axis in metres and eccentricity squared, used to turn the
			// offsets into degrees.
			double a = 6378245.0;
			double ee = 0.00669342162296594323;
			double radLat = lat / 180.0 * Math.PI;
			double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
			double sqrtMagic = Math.sqrt(magic);
			// Both offsets are taken from the original WGS-84 input relative to 105E, 35N; the
			// latitude offset is divided by the meridian radius of curvature.
			lat += offsetLat(longitude - 105.0, latitude - 35.0) * 180.0 / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
			// The longitude offset is divided by the prime vertical radius times cos(latitude), so
			// it widens toward the poles.
			lon += offsetLon(longitude - 105.0, latitude - 35.0) * 180.0 / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
		}
		// The BD-09 step runs for every point: a slight rotation and scaling, then a fixed shift
		// of 0.006 in latitude and 0.0065 in longitude.
		double xPi = Math.PI * 3000.0 / 180.0;
		double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * xPi);
		double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * xPi);
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	/**
	 * x is the longitude offset from 105 and y the latitude offset from 35; sqrt(abs(x)) keeps
	 * negative x valid.
	 */
	private static double offsetLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	/**
	 * Same shape as offsetLat with x and y roles swapped in the sine terms and different weights.
	 */
	private static double offsetLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
