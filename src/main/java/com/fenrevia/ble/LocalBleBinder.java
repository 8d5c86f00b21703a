/*
 * Binder returned by BleService.onBind; getService hands bound clients the service instance given
 * to the constructor.
 */
package com.fenrevia.ble;

import android.os.Binder;

public final class LocalBleBinder extends Binder {
  private BleService service;

  public LocalBleBinder(BleService service) {
    this.service = service;
  }

  public final BleService getService() {
    return this.service;
  }
}
