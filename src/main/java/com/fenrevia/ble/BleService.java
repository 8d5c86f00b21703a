/*
 * Android Service that holds one GATT connection at a time, kept in static fields so the static
 * disconnect helpers can reach it without an instance. Bound clients get a LocalBleBinder from
 * onBind, call initialize() to obtain the adapter, and then call connect(address). connect opens a
 * client whose BleGattCallback reports events back as broadcasts through this service.
 * disconnect() does nothing until initialize has set the adapter, while disconnectQuietly does not
 * check the adapter.
 */
package com.fenrevia.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

public class BleService extends Service {
  static {
    new BleInitializer();
  }

  static final String TAG = BleService.class.getSimpleName();

  private final IBinder binder = new LocalBleBinder(this);

  private BluetoothManager bluetoothManager;
  private static BluetoothAdapter bluetoothAdapter;
  private static BluetoothGatt bluetoothGatt;

  /**
   * Parsed once when the class initializes; BleGattCallback compares characteristic UUIDs against
   * it.
   */
  static UUID heartRateMeasurementUuid = UUID.fromString(GattUuids.heartRateMeasurementUuid);

  public static void disconnect() {
    if (bluetoothAdapter == null) {
      Log.w(TAG, "BluetoothAdapter not initialized");
      return;
    }

    if (bluetoothGatt != null) {
      // This only requests the disconnect. The client is closed later, in BleGattCallback, when
      // STATE_DISCONNECTED arrives.
      bluetoothGatt.disconnect();
    }
    Log.e("!!", "disconnect address not found");
  }

  public static void disconnectQuietly() {
    if (bluetoothGatt != null) {
      bluetoothGatt.disconnect();
    }
  }


  /**
   * The manager is cached after the first success, but the adapter is fetched again on every call.
   * The method returns false if either one is null.
   */
  public final boolean initialize() {
    if (this.bluetoothManager == null) {
      this.bluetoothManager = ((BluetoothManager)getSystemService(BLUETOOTH_SERVICE));
      if (this.bluetoothManager == null) {
        Log.e(TAG, "Unable to initialize BluetoothManager.");
        return false;
      }
    }

    bluetoothAdapter = this.bluetoothManager.getAdapter();
    if (bluetoothAdapter == null) {
      Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
      return false;
    }

    return true;
  }

  /**
   * Returns true as soon as connectGatt has been requested, before any link exists; the outcome
   * arrives later as a broadcast.
   */
  public final boolean connect(String address) {
    if ((bluetoothAdapter == null) || (address == null)) {
      Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
      return false;
    }

    // getRemoteDevice throws IllegalArgumentException for an address that is not a valid Bluetooth
    // address.
    BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);

    if (device == null) {
      Log.w(TAG, "Device not found.  Unable to connect.");
      return false;
    }

    BleGattCallback gattCallback = new BleGattCallback(this);
    // autoConnect false requests a direct connection. The previous handle is closed first, so
    // disconnect() reaches the only open one.
    if (bluetoothGatt != null) {
      bluetoothGatt.close();
    }
    bluetoothGatt = device.connectGatt(this, false, gattCallback);
    Log.d(TAG, "Trying to create a new connection. with gattCallbacl:" + gattCallback.toString());

    return true;
  }

  public IBinder onBind(Intent intent) {
    return this.binder;
  }

  public boolean onUnbind(Intent intent) {
    if (bluetoothAdapter == null) {
      Log.w(TAG, "BluetoothAdapter not initialized");
    }
    return super.onUnbind(intent);
  }
}
