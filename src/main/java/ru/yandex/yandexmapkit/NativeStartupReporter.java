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

 private MapController mapContext;

 private long nativeHandle;

 private List listeners;

 // Нативная часть: создание объекта, его освобождение и передача параметров запуска
 private static native long a(final Object obj);

 private static native void a(final long l);

 private static native void a(final long l, final ByteBuffer bytebuffer);

 public NativeStartupReporter(final MapController mapcontroller) {
  listeners = new ArrayList();
  nativeHandle = 0L;
  mapContext = mapcontroller;
  mapcontroller.getSession();
  new EmptyHolder();
 }

 public final void setController(final MapController mapcontroller) {
  mapContext = mapcontroller;
 }

 /**
  * Safe to call repeatedly: the handle is zeroed so the native object is freed only once.
  */
 public final void release() {
  if (nativeHandle != 0L) {
   a(nativeHandle);
   nativeHandle = 0L;
  }
 }

 /**
  * Runs only while no native object exists; once the handle is set, later calls send nothing until
  * release() clears it.
  */
 public final void sendStartup(final HashMap hashmap) {
  if (nativeHandle == 0L) {
   nativeHandle = a(this);
   final NativeBufferWriter nativebufferwriter = new NativeBufferWriter();
   
   final String s = (new StringBuilder("startup host=")).append(ServerConfig.getHost()).toString();
   nativebufferwriter.writeString(ServerConfig.getHost());
   nativebufferwriter.writeString(MultipartClient.getMapKey());
   nativebufferwriter.writeString(ParcelHelper.getLocaleTag(CoreApplication.getAppContext()));
   final ArrayList arraylist = new ArrayList();
   final ArrayList arraylist1 = new ArrayList();
   // Mobile API builds also send api_key and deviceid, but only when they are non-null, so the
   // pair count depends on them.
   if (!ServerConfig.isMobileApi()) {
    arraylist.add("app_version");
    arraylist1.add(ServerConfig.getApiVersion());
   } else {
    arraylist.add("ymk_version");
    arraylist1.add(ServerConfig.getApiVersion());
    if (mapContext.getMapKey() != null) {
     arraylist.add("api_key");
     arraylist1.add(mapContext.getMapKey());
    }
    arraylist.add("app_id");
    arraylist1.add(mapContext.getContext().getPackageName());
    final String deviceid = com.google.android.gms.e.i.a(mapContext.getContext());
    if (deviceid != null) {
     arraylist.add("deviceid");
     arraylist1.add(deviceid);
    }
   }
   arraylist.add("app_platform");
   arraylist1.add("android");
   arraylist.add("screen_w");
   arraylist1.add((new StringBuilder()).append(mapContext.getWidth()).toString());
   arraylist.add("screen_h");
   arraylist1.add((new StringBuilder()).append(mapContext.getHeight()).toString());
   arraylist.add("manufacturer");
   arraylist1.add(GeometryUtils.getManufacturer());
   arraylist.add("model");
   arraylist1.add(android.os.Build.MODEL);
   arraylist.add("os_version");
   arraylist1.add(android.os.Build.VERSION.RELEASE);
   // The count written first must equal the number of key/value pairs that follow, built-in ones
   // plus those from the caller's map.
   nativebufferwriter.writeInt(arraylist.size() + hashmap.size());
   for (int i = 0; i < arraylist.size(); i++) {
    nativebufferwriter.writeString((String) arraylist.get(i));
    nativebufferwriter.writeString((String) arraylist1.get(i));
   }

   // Keys and values from the caller are cast to String, so a non-String entry throws
   // ClassCastException after the native object already exists.
   final Iterator iterator = hashmap.entrySet().iterator();
   while (iterator.hasNext()) {
    final java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
    nativebufferwriter.writeString((String) entry.getKey());
    nativebufferwriter.writeString((String) entry.getValue());
   }
   a(nativeHandle, nativebufferwriter.buffer);
  }
 }

 public final void addListener(final Listener listener) {
  listeners.add(listener);
 }
}
