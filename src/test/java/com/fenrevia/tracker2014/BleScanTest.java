/*
 * Runs the app's BLE path on Robolectric's Bluetooth shadows. The scan screen's list is fed
 * through the adapter's LE scan callback, and a row tap opens a GATT connection whose state
 * changes reach the main screen's Bluetooth menu icon. A disconnect with the alarm on posts an
 * insistent notification. Smaller cases cover the scan timeout, a device without Bluetooth and
 * BleService's heart-rate parsing.
 */
package com.fenrevia.tracker2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevia.ble.BleService;
import com.fenrevia.service.MainService;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/** BLE: the scan screen lists what the adapter reports, a tap connects, a disconnect raises the alarm. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BleScanTest {
	private BluetoothAdapter adapter;

	@Before
	public void host() {
		// Each test starts with LE support, the scan and connect permissions and an enabled
		// adapter, so scanning and connecting are allowed.
		shadowOf(AppHost.app().getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
		shadowOf(AppHost.app()).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
	}

	private BluetoothDevice device(String address, String name) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}

	@Test
	public void scanConnectAndDisconnectAlarm() throws Exception {
		AppHost host = new AppHost();
		try {
			host.login("demo", "demo1234");
			host.waitFor("the main screen", 20000, () -> host.last(ListActivity.class) != null);
			ListActivity main = host.last(ListActivity.class);
			// The service is built here and its binder registered for the BleService component, so
			// the app's bindService calls reach this instance.
			BleService service = Robolectric.buildService(BleService.class).create().get();
			shadowOf(AppHost.app()).setComponentNameAndServiceForBindService(
					new ComponentName(AppHost.app(), BleService.class), service.onBind(null));
			shadowOf(main).clickMenuItem(2131558620);
			// The menu only asks for the activity to start, so the test builds it from the
			// captured intent.
			Intent intent = shadowOf(AppHost.app()).getNextStartedActivity();
			ActivityController<BleScanActivity> scan = Robolectric.buildActivity(BleScanActivity.class, intent).setup();
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf(scan.get()).clickMenuItem(2131558618);

			BluetoothDevice tag = device("00:11:22:33:44:55", "Tag A");
			BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getSingleLeScanCallback();
			// Tag A is reported twice with different signal strengths but yields one row, so the
			// list holds two devices in first-seen order.
			callback.onLeScan(tag, -60, new byte[0]);
			callback.onLeScan(device("66:77:88:99:AA:BB", "Tag B"), -70, new byte[0]);
			callback.onLeScan(tag, -58, new byte[0]);
			ListView list = scan.get().getListView();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, list.getChildCount());
			assertEquals("66:77:88:99:AA:BB", ((TextView) list.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());
			AppHost.picture(list, "ble_scan");

			// Tapping row 0 connects to Tag A, which leaves exactly one GATT client on it.
			shadowOf(list).performItemClick(0);
			assertEquals(1, shadowOf(tag).getBluetoothGatts().size());
			// Status 0 with new state 2 is a successful change to connected in BluetoothProfile
			// terms, and the menu icon must switch to another drawable.
			shadowOf(tag).simulateGattConnectionChange(0, 2);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2130837693, shadowOf(ListActivity.bluetoothMenuItem.getIcon()).getCreatedFromResId());

			// The scan screen is torn down first, so the disconnect is handled without it; the
			// alarm switch is turned on directly in MainService.
			scan.pause().stop().destroy();
			MainService.btDisconnectAlarm = true;
			// State 0 is disconnected: the icon switches back and exactly one notification is
			// posted, flagged to repeat its sound.
			shadowOf(tag).simulateGattConnectionChange(0, 0);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2130837692, shadowOf(ListActivity.bluetoothMenuItem.getIcon()).getCreatedFromResId());
			NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
			assertEquals(1, shadowOf(nm).getAllNotifications().size());
			assertEquals(Notification.FLAG_INSISTENT, shadowOf(nm).getAllNotifications().get(0).flags & Notification.FLAG_INSISTENT);
		} finally {
			host.close();
		}
	}

	@Test
	public void scanStopsAfterTenSeconds() {
		BleScanActivity scan = Robolectric.buildActivity(BleScanActivity.class).setup().get();
		assertTrue(shadowOf(scan).clickMenuItem(2131558618));
		assertFalse(shadowOf(adapter).getLeScanCallbacks().isEmpty());
		// Ten seconds on the looper clock run the timeout posted at scan start, which removes the
		// scan callback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void screenWithoutAnAdapterClosesCleanly() {
		// With no adapter, the screen finishes during create, and destroy must still run without
		// error.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		ActivityController<BleScanActivity> scan = Robolectric.buildActivity(BleScanActivity.class).create();
		assertTrue(scan.get().isFinishing());
		scan.destroy();
	}

	@Test
	public void heartRateWhoseFlagsMarkSixteenBitsIsReadWhole() {
		BleService service = Robolectric.buildService(BleService.class).create().get();
		assertTrue(service.initialize());
		BluetoothDevice tag = device("00:11:22:33:44:55", "Tag A");
		assertTrue(service.connect(tag.getAddress()));
		BluetoothGatt gatt = shadowOf(tag).getBluetoothGatts().get(0);
		BluetoothGattCharacteristic rate = new BluetoothGattCharacteristic(
				UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		// Bit 0 of the flags byte selects a 16-bit little-endian value, so the next two bytes make
		// 0x012C = 300; reading only one byte would give 44.
		rate.setValue(new byte[] {0x01, 0x2C, 0x01}); // flags: 16-bit value; 300 beats a minute
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, rate);
		// The parsed value goes out as text in the EXTRA_DATA of the last broadcast.
		List<Intent> sent = shadowOf(AppHost.app()).getBroadcastIntents();
		assertEquals("300", sent.get(sent.size() - 1).getStringExtra("com.fenrevia.ble.EXTRA_DATA"));
	}
}
