package ru.yandex.yandexmapkit.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;

import ru.yandex.yandexmapkit.map.GeocodeListener;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.GeometryUtils;

import unnamed.ConfigParseHandler;
import unnamed.GeocodeTask;
import unnamed.MapDownloader;
import unnamed.ServerConfig;

public final class MultipartClient {

 private static byte boundary[];

 private static int requestCounter = 0;

 private static String mapKey;

 private static byte mapKeyBytes[];

 private static String uuid;

 private String apiKey;

 private Context context;

 private final MapDownloader downloader;

 /**
  * Changes data in place by XOR with key, cycling through the key. For example, with 5 data
  * bytes and a 2-byte key, the key indices go 0,1,0,1,0. The checksum is then taken over the
  * changed bytes. An empty key throws.
  */
 public static long xorChecksum(final byte data[], final byte key[]) {
  int keyIndex = 0;
  final int length = data.length;
  int lastKeyIndex = key.length - 1;
  int index = 0;
  while (index < length) {
   data[index] = (byte) (data[index] ^ key[keyIndex]);
   if (keyIndex == lastKeyIndex) {
    keyIndex = 0;
   } else {
    keyIndex++;
   }
   index++;
  }

  return GeometryUtils.checksum(data);
 }

 public static String hostFor(final int hostType) {
  return ServerConfig.getHost();
 }

 /**
  * Keys that are null or 4 characters or fewer after trimming are ignored, and the previous key
  * stays in use.
  */
 public static void setMapKey(final String key) {
  if (key != null && key.trim().length() > 4) {
   mapKey = key.trim();
   mapKeyBytes = mapKey.getBytes();
  }
 }

 /**
  * Returns null when parts is null or when writing fails. names, contentTypes and parts are read
  * by the same index, so they must be at least as long as names. An empty content type leaves
  * out the Content-Type line.
  */
 public static byte[] buildMultipartBody(final String[] names, final String[] contentTypes, final byte[][] parts) {
  byte body[] = null;
  byte bytes[] = null;
  if (parts != null) {
   try {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int i = 0; i < names.length; i++) {
     out.write(45);
     out.write(45);
     out.write(boundary);
     out.write("\r\nContent-Disposition: form-data; name=\"".getBytes());
     out.write(names[i].getBytes());
     out.write(34);
     if (contentTypes != null && !contentTypes[i].equals("")) {
      out.write("\r\nContent-Type: ".getBytes());
      out.write(contentTypes[i].getBytes());
     }
     bytes = "\r\n\r\n".getBytes();
     out.write(bytes);
     out.write(parts[i]);
     bytes = "\r\n".getBytes();
     out.write(bytes);
    }

    // The closing delimiter is "--" + boundary + "--\r\n", which ends the multipart body.
    out.write(45);
    out.write(45);
    out.write(boundary);
    bytes = "--\r\n".getBytes();
    out.write(bytes);
    body = out.toByteArray();
   } catch (Exception exception) {
    return body;
   }
  }
  return body;
 }

 public static String getMapKey() {
  return mapKey;
 }

 public static byte[] getMapKeyBytes() {
    return mapKeyBytes;
   }

 public static String getUuid() {
  return uuid;
 }

 public static void setUuid(final String s) {
  uuid = s;
 }

 public static String getHost() {
  return ServerConfig.getHost();
 }

 public static ConfigParseHandler getConfigHandler() {
  return null;
 }

 public static int getRequestFlags() {
  return 0;
 }

 static {
  boundary = new byte[]{101, 100, 103, 101, 95, 104, 101, 114, 101};
 }

 public MultipartClient(final Context context, final String apiKey) {
  this.context = context;
  this.apiKey = apiKey;
  downloader = new MapDownloader(this);
 }

 public final Context getContext() {
  return context;
 }

 /**
  * Only Integer.MIN_VALUE with a downloader and an existing request goes to the downloader. Every
  * other case sends a new bodiless Request for the id back to the handler.
  */
 public final void dispatchRequest(final RequestQueue handler, final int id) {
  final Request request = handler.getRequest(id);
  if (downloader != null && id == Integer.MIN_VALUE) {
   if (request != null) {
    downloader.addJob(request);
    downloader.getThread();
   }
  } else {
   handler.handleResult(new Request(id, handler), true);
  }
 }

 public final void requestGeocode(final GeocodeListener listener, final GeoPoint point) {
  dispatchRequest(new GeocodeTask(listener, point), 1);
 }

 public final void start() {
  downloader.start();
 }

 public final void stop() {
  if (downloader != null) {
   downloader.cancelAll();
  }
 }

 public final String getApiKey() {
  return apiKey;
 }
}
