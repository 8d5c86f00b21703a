/*
 * Carries the cell and Wi-Fi inputs of a location lookup and, after parse, the reply. parse feeds
 * the XML to ParcelHelper.parseXml with this object as handler. startElement and characters then
 * fill the coordinates, distance or error fields. equals and hashCode look only at the lookup
 * inputs, so two scans of the same cell and access points compare equal.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;

public final class LocationInfo extends TextWriter {
    public int errorCode;
    public String errorMessage;
    public int cellId;
    public int lac;
    public String mcc;
    public String mnc;
    public String wifiData;
    private boolean success;
    private boolean inError = false;
    public float latitude;
    public float longitude;
    private long projX;
    private long projY;
    public int distance;
    public boolean signalReceived;
    public int signalDbm;

    @Override
   public void endElement(String name)
   {
   }

   @Override
    public void startElement(String name, StringMap pairs)
   {
      // An error element still counts as a parsed reply: success becomes true, and text that
      // follows becomes errorMessage.
      if (name.equals("error"))
      {
         errorCode = 1;
         inError = true;
         success = true;
      }
      else
      if (name.equals("coordinates"))
      {
         try
         {
            latitude = Float.parseFloat(pairs.get("latitude"));
            longitude = Float.parseFloat(pairs.get("longitude"));
            // Projects the point into long map coordinates, kept for the distance calculation
            // below.
            LongPair pt = ru.yandex.yandexmapkit.utils.CoordinateConverter.toLongPair(new ru.yandex.yandexmapkit.utils.GeoPoint(latitude, longitude), null);
            projX = pt.first;
            projY = pt.second;
            try
            {
               // nlatitude and nlongitude are optional; pt is reused as the output of the second
               // projection. distance is the straight-line gap in projected units, or 0 if they
               // are absent or malformed.
               float lat = Float.parseFloat(pairs.get("nlatitude"));
               float lon = Float.parseFloat(pairs.get("nlongitude"));
               ru.yandex.yandexmapkit.utils.CoordinateConverter.toLongPair(new ru.yandex.yandexmapkit.utils.GeoPoint(lat, lon), pt);
               long dx = projX - pt.first;
               long dy = projY - pt.second;
               distance = (int) Math.sqrt(dx * dx + dy * dy);
            }
            catch (Exception e)
            {
               distance = 0;
            }
            // Reached only when latitude and longitude both parsed; otherwise the element is
            // ignored.
            success = true;
         }
         catch (Exception e)
         {
         }
      }
   }

   @Override
    public void characters(char[] text, int size)
   {
      if (inError)
         errorMessage = new String(text, 0, size);
   }

   public boolean parse(InputStream is)
   {
      try
      {
         // Cleared before every parse. If parsing throws, the result reflects whatever elements
         // were handled before the throw.
         success = false;
         ParcelHelper.parseXml(this, new InputStreamReader(is));
      }
      catch (Throwable e)
      {
      }
      return success;
   }

   @Override
    public boolean equals(Object v)
   {
      if (v == null || getClass() != v.getClass())
         return false;
      LocationInfo info = (LocationInfo) v;
      return (mcc == null ? info.mcc == null : mcc.equals(info.mcc)) &&
         (mnc == null ? info.mnc == null : mnc.equals(info.mnc)) &&
         cellId == info.cellId &&
         lac == info.lac &&
         (wifiData != null || info.wifiData == null) &&
         (wifiData == null || wifiData.equals(info.wifiData));
   }

   @Override
    public int hashCode()
   {
      // Uses only cellId and lac, which equal objects share; cellId 10 and lac 5 give (51 + 10) *
      // 17 + 5 = 1042.
      int result = 51;
      result = result + cellId;
      result = 17 * result + lac;
      return result;
   }
}
