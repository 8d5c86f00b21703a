/*
 * Holds GATT UUID strings: the heart rate measurement characteristic used by BleService, and a
 * private map from UUIDs to readable names that is filled once when the class loads.
 */
package com.fenrevia.ble;

import java.util.HashMap;

public final class GattUuids
{
  private static HashMap uuidNames;
  public static String heartRateMeasurementUuid = "00002a37-0000-1000-8000-00805f9b34fb";

  static
  {
    uuidNames = new HashMap();
    uuidNames.put("0000180d-0000-1000-8000-00805f9b34fb", "Heart Rate Service");
    uuidNames.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information Service");
    uuidNames.put(heartRateMeasurementUuid, "Heart Rate Measurement");
    uuidNames.put("00002a29-0000-1000-8000-00805f9b34fb", "Manufacturer Name String");
  }
}
