/*
 * Lists nearby Bluetooth Low Energy devices and connects to the one tapped. setScanning either
 * starts a scan or stops one. Starting drops the current connection and the previous results, and
 * posts a timeout ten seconds ahead. Both paths refresh the options menu, whose start and stop
 * items follow the static scanning flag. scanCallback is the one callback object passed to every
 * start and stop call. A recreated activity refills its list from LocationHelper.deviceList.
 * Static fields hold the scan flag, the visibility flag, the message handler and the current
 * context.
 */
package com.fenrevia.tracker2014;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrevia.ble.BleService;

import java.util.ArrayList;
import java.util.Iterator;

public class BleScanActivity
  extends android.app.ListActivity
{
  /**
   * Created in every onCreate; onResume sends to it and onDestroy drops its pending messages with
   * what 0.
   */
  public static Handler msgHandler = null;
  /**
   * True only between onResume and onPause.
   */
  public static boolean visible = false;
  /**
   * Emptied each time a scan starts.
   */
  public static ArrayList<DeviceEntry> devices = new ArrayList<DeviceEntry>();
  BluetoothAdapter bluetoothAdapter;
  /**
   * Starting and stopping use this same instance, because stopLeScan stops only the scan started
   * with that callback object.
   */
  BluetoothAdapter.LeScanCallback scanCallback;
  
  public BleScanActivity()
  {
    this.scanCallback = new BleScanCallback(this);
  }
  
  /**
   * Static, so only the first onCreate in the process starts a scan by itself; later creations
   * just show the stored devices.
   */
  private static boolean firstLaunch = true;
  private BluetoothManager bluetoothManager;
  private Handler handler;
  DeviceListAdapter2 listAdapter;
  
  /**
   * Stops scanning on the given activity; the boolean argument is not read.
   */
  static void stopScan(BleScanActivity activity, boolean ignored)
  {
    activity.setScanning(false);
  }
  
  /**
   * Resets only the flag, leaving the radio scan, the list and the menu as they are.
   */
  static void clearScanning(boolean ignored)
  {
    scanning = false;
  }
  
  final void setScanning(boolean enable)
  {
    // Starting clears LocationHelper.deviceList, devices and the adapter before the scan, so the
    // list holds only this scan's results.
    if (enable)
    {
      // Scanning stops on its own after ten seconds; an earlier scan's timeout is dropped first.
      this.handler.removeCallbacksAndMessages(null);
      this.handler.postDelayed(new ScanTimeoutRunnable(this), 10000L);
      scanning = true;
      BleService.disconnectQuietly();
      LocationHelper.deviceList.clear();
      devices.clear();
      this.listAdapter.clear();
      this.listAdapter.notifyDataSetChanged();
      this.bluetoothAdapter.startLeScan(this.scanCallback);
    }
    else
    {
      scanning = false;
      this.bluetoothAdapter.stopLeScan(this.scanCallback);
    }
    // Rebuilds the menu so onCreateOptionsMenu shows the item that matches the new flag.
    invalidateOptionsMenu();
  }
  
  static boolean scanning = false;
  static Context context = null;
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // A cancelled result for request code 1 closes the activity instead of passing the result on
    // to super.
    if ((requestCode == 1) && (resultCode == RESULT_CANCELED))
    {
      finish();
      return;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    context = this;
    getActionBar().setTitle(2131165378);
    this.handler = new Handler();
    // Without the BLE feature a short toast is shown and the activity finishes.
    if (!getPackageManager().hasSystemFeature("android.hardware.bluetooth_le"))
    {
      Toast.makeText(this, 2131165371, Toast.LENGTH_SHORT).show();
      finish();
    }
    this.bluetoothManager = ((BluetoothManager)getSystemService(BLUETOOTH_SERVICE));
    this.bluetoothAdapter = this.bluetoothManager.getAdapter();
    // A null adapter means the device has no Bluetooth; returning early leaves listAdapter and
    // msgHandler unset.
    if (this.bluetoothAdapter == null)
    {
      Toast.makeText(this, 2131165379, Toast.LENGTH_SHORT).show();
      finish();
      return;
    }
    this.listAdapter = new DeviceListAdapter2(this);
    // Fills the new adapter with devices kept from an earlier scan, so a recreated screen shows
    // them without scanning again.
    Iterator iterator = LocationHelper.deviceList.iterator();
    while (iterator.hasNext()) {
      this.listAdapter.addDevice((BluetoothDevice)iterator.next());
    }
    setListAdapter(this.listAdapter);
    if (firstLaunch)
    {
      setScanning(true);
      firstLaunch = false;
    }
    msgHandler = new BleHandler();
  }
  
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(2131689472, menu);
    // When idle, one item is shown, the other hidden and no action view is set; while scanning the
    // two swap and an action view layout is attached.
    if (!scanning)
    {
      menu.findItem(2131558619).setVisible(false);
      menu.findItem(2131558618).setVisible(true);
      menu.findItem(2131558617).setActionView(null);
    }
    else
    {
      menu.findItem(2131558619).setVisible(true);
      menu.findItem(2131558618).setVisible(false);
      menu.findItem(2131558617).setActionView(2130903064);
    }
    return true;
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    context = null;
    // Stops any running scan so the callback does not outlive the activity; when onCreate found no
    // adapter there is neither a scan nor a list.
    if (this.listAdapter != null)
    {
      setScanning(false);
      this.listAdapter.clear();
      this.listAdapter.notifyDataSetChanged();
    }
    if (msgHandler != null)
    {
      msgHandler.removeMessages(0);
      Log.d("!!", " deinit MsgHandler");
    }
  }
  
  protected void onListItemClick(ListView listView, View view, int position, long id)
  {
    // Connects through the shared BLE service to the address of the tapped device.
    ListActivity.bleService.connect(((BluetoothDevice)this.listAdapter.getItem(position)).getAddress());
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    // One item starts scanning and the other stops it; any other item is ignored but still
    // reported as handled.
    case 2131558618: 
      setScanning(true);
      break;
    case 2131558619: 
      setScanning(false);
      break;
    default: 
      break;
    }
    return true;
  }
  
  protected void onPause()
  {
    super.onPause();
    visible = false;
  }
  
  protected void onResume()
  {
    super.onResume();
    // Posts a message with code 4152 to msgHandler on every resume, before the visible flag is
    // set.
    Message msg = new Message();
    msg.what = 4152;
    msgHandler.sendMessage(msg);
    visible = true;
  }
}
