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
  * Changes abyte0 in place by XOR with abyte1, cycling through the key. For example, with 5 data
  * bytes and a 2-byte key, the key indices go 0,1,0,1,0. The checksum is then taken over the
  * changed bytes. An empty key throws.
  */
 public static long xorChecksum(final byte abyte0[], final byte abyte1[]) {
  int i = 0;
  final int j = abyte0.length;
  int k = abyte1.length - 1;
  int l = 0;
  while (l < j) {
   abyte0[l] = (byte) (abyte0[l] ^ abyte1[i]);
   if (i == k) {
    i = 0;
   } else {
    i++;
   }
   l++;
  }

  return GeometryUtils.checksum(abyte0);
 }

 public static String hostFor(final int i) {
  final String s = ServerConfig.getHost();
  return s;
 }

 /**
  * Keys that are null or 4 characters or fewer after trimming are ignored, and the previous key
  * stays in use.
  */
 public static void setMapKey(final String s) {
  if (s != null && s.trim().length() > 4) {
   mapKey = s.trim();
   mapKeyBytes = mapKey.getBytes();
  }
 }

 /**
  * Returns null when abyte0 is null or when writing fails. astring, astring1 and abyte0 are read
  * by the same index, so they must be at least as long as astring. An empty content type leaves
  * out the Content-Type line.
  */
 public static byte[] buildMultipartBody(final String[] astring, final String[] astring1, final byte[][] abyte0) {
  byte abyte1[] = null;
  byte abyte2[] = null;
  if (abyte0 != null) {
   try {
    final ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
    for (int i = 0; i < astring.length; i++) {
     bytearrayoutputstream.write(45);
     bytearrayoutputstream.write(45);
     bytearrayoutputstream.write(boundary);
     bytearrayoutputstream.write("\r\nContent-Disposition: form-data; name=\"".getBytes());
     bytearrayoutputstream.write(astring[i].getBytes());
     bytearrayoutputstream.write(34);
     if (astring1 != null && !astring1[i].equals("")) {
      bytearrayoutputstream.write("\r\nContent-Type: ".getBytes());
      bytearrayoutputstream.write(astring1[i].getBytes());
     }
     abyte2 = "\r\n\r\n".getBytes();
     bytearrayoutputstream.write(abyte2);
     bytearrayoutputstream.write(abyte0[i]);
     abyte2 = "\r\n".getBytes();
     bytearrayoutputstream.write(abyte2);
    }

    // The closing delimiter is "--" + boundary + "--\r\n", which ends the multipart body.
    bytearrayoutputstream.write(45);
    bytearrayoutputstream.write(45);
    bytearrayoutputstream.write(boundary);
    abyte2 = "--\r\n".getBytes();
    bytearrayoutputstream.write(abyte2);
    abyte1 = bytearrayoutputstream.toByteArray();
   } catch (Exception exception) {
    return abyte1;
   }
  }
  return abyte1;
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
  final String s = ServerConfig.getHost();
  return s;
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

 public MultipartClient(final Context context, final String s) {
  this.context = context;
  apiKey = s;
  downloader = new MapDownloader(this);
 }

 public final Context getContext() {
  return context;
 }

 /**
  * Only Integer.MIN_VALUE with a downloader and an existing request goes to the downloader. Every
  * other case sends a new bodiless Request for id i back to the queue.
  */
 public final void dispatchRequest(final RequestQueue requestqueue, final int i) {
  final MapDownloader downloader1 = downloader;
  final Request request = requestqueue.getRequest(i);
  if (downloader1 != null && i == Integer.MIN_VALUE) {
   if (request != null) {
    downloader1.addJob(request);
    downloader1.getThread();
   }
  } else {
   requestqueue.enqueueRequest(new Request(i, requestqueue), true);
  }
 }

 public final void requestTiles(final GeocodeListener mapholder, final GeoPoint geopoint) {
  dispatchRequest(new GeocodeTask(mapholder, geopoint), 1);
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
