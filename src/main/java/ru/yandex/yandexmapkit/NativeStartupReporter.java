/*
 * Builds one buffer of startup parameters and passes it, with a handle obtained from the native
 * side, to a native method. sendStartup does its work only while the stored handle is zero.
 * Repeated calls therefore do nothing until release hands the handle back and resets it to zero.
 * The map controller supplies key, context and screen size, while static configuration supplies
 * host, map key, locale and version.
 */
package ru.yandex.yandexmapkit;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import ru.yandex.core.CoreApplication;
import ru.yandex.yandexmapkit.net.MultipartClient;
import ru.yandex.yandexmapkit.utils.GeometryUtils;

import unnamed.NativeBufferWriter;
import unnamed.ParcelHelper;
import unnamed.ServerConfig;

public final class NativeStartupReporter {

 private MapController controller;

 /**
  * Zero means no handle is held. sendStartup sets it and release clears it.
  */
 private long nativeHandle;

 private List listeners;

 // Нативная часть: создание объекта, его освобождение и передача параметров запуска
 private static native long a(final Object owner);

 private static native void a(final long handle);

 private static native void a(final long handle, final ByteBuffer buffer);

 public NativeStartupReporter(final MapController controller) {
  listeners = new ArrayList();
  nativeHandle = 0L;
  this.controller = controller;
  controller.getSession();
  new EmptyHolder();
 }

 public final void setController(final MapController controller) {
  this.controller = controller;
 }

 public final void release() {
  // This guard keeps a zero handle from being passed back, and it makes a second release do
  // nothing.
  if (nativeHandle != 0L) {
   a(nativeHandle);
   nativeHandle = 0L;
  }
 }

 public final void sendStartup(final HashMap params) {
  // Only the first call after construction or release writes and sends anything; later calls
  // return without reading params.
  if (nativeHandle == 0L) {
   nativeHandle = a(this);
   final NativeBufferWriter writer = new NativeBufferWriter();
   
   final String s = (new StringBuilder("startup host=")).append(ServerConfig.getHost()).toString();
   // Host, map key and locale tag come first, ahead of the pair count and the pairs.
   writer.writeString(ServerConfig.getHost());
   writer.writeString(MultipartClient.getMapKey());
   writer.writeString(ParcelHelper.getLocaleTag(CoreApplication.getAppContext()));
   final ArrayList keys = new ArrayList();
   final ArrayList values = new ArrayList();
   // In mobile-API mode the version goes under ymk_version, followed by api_key and deviceid when
   // they are not null, and app_id. Otherwise only app_version is written.
   if (!ServerConfig.isMobileApi()) {
    keys.add("app_version");
    values.add(ServerConfig.getApiVersion());
   } else {
    keys.add("ymk_version");
    values.add(ServerConfig.getApiVersion());
    if (controller.getMapKey() != null) {
     keys.add("api_key");
     values.add(controller.getMapKey());
    }
    keys.add("app_id");
    values.add(controller.getContext().getPackageName());
    final String deviceid = com.google.android.gms.e.i.a(controller.getContext());
    if (deviceid != null) {
     keys.add("deviceid");
     values.add(deviceid);
    }
   }
   keys.add("app_platform");
   values.add("android");
   keys.add("screen_w");
   values.add((new StringBuilder()).append(controller.getWidth()).toString());
   keys.add("screen_h");
   values.add((new StringBuilder()).append(controller.getHeight()).toString());
   keys.add("manufacturer");
   values.add(GeometryUtils.getManufacturer());
   keys.add("model");
   values.add(android.os.Build.MODEL);
   keys.add("os_version");
   values.add(android.os.Build.VERSION.RELEASE);
   // The count covers built-in and caller pairs, so the reader knows how many key/value strings
   // follow. Example: outside mobile-API mode there are 7 built-in pairs, and 2 params give 9. A
   // null params map throws here.
   writer.writeInt(keys.size() + params.size());
   for (int i = 0; i < keys.size(); i++) {
    writer.writeString((String) keys.get(i));
    writer.writeString((String) values.get(i));
   }

   final Iterator iterator = params.entrySet().iterator();
   while (iterator.hasNext()) {
    final java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
    writer.writeString((String) entry.getKey());
    // Keys and values are cast to String, so a map holding other types throws ClassCastException.
    // A key that repeats a built-in one is written a second time, not merged.
    writer.writeString((String) entry.getValue());
   }
   a(nativeHandle, writer.buffer);
  }
 }

 public final void addListener(final Listener listener) {
  listeners.add(listener);
 }
}
