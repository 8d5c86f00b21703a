/*
 * Connects ListActivity to the Bluetooth LE service. On connection it stores the service in the
 * static ListActivity.bleService and calls initialize, logging a failure; on disconnection it sets
 * the reference back to null.
 */
package com.fenrevia.tracker2014;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.fenrevia.ble.LocalBleBinder;

final class BluetoothServiceConnection implements ServiceConnection
{
   @Override
   public final void onServiceConnected(ComponentName componentName,
         IBinder service)
   {
      ListActivity.bleService = ((LocalBleBinder)service).getService();
      if (!ListActivity.bleService.initialize())
      {
         Log.e("!!", "Unable to initialize Bluetooth");
      }
   }

   @Override
   public final void onServiceDisconnected(ComponentName componentName)
   {
      ListActivity.bleService = null;
   }
}
