/*
 * Fetches a tracker's latest reported position from the server on a background thread and writes
 * the results into fields of the shared GpsTracker. The request is an authorized GET keyed by the
 * tracker's imei. A JSON reply whose Status is "Success" fills the time, latitude, longitude,
 * speed and voltage snapshots from its nested Data object. parseLocation then rewrites the time
 * for display, turns the degree-minute coordinates into decimal degrees, stores a Baidu-converted
 * copy and fills addressSnapshot by reverse geocoding. Finishing or cancelling the task clears the
 * tracker's locateTask reference.
 */
package com.fenrevia.tracker2014;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.fenrevia.service.MainService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * doInBackground ignores its arguments; the Integer result is the status code returned by
 * fetchGpsInfo.
 */
public final class TrackerLocateTask extends AsyncTask<Object, Object, Integer> {
    private GpsTracker tracker;
    /**
     * Holds the raw response body once it has been read, so it is still available on the task
     * after the fetch.
     */
    private String response = null;

	public TrackerLocateTask(GpsTracker trackerObj) {
        super();
        this.tracker = trackerObj;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return fetchGpsInfo();
	}

	@Override
	protected void onCancelled() {
		// AsyncTask runs onCancelled and onPostExecute on the UI thread, so the tracker's
		// locateTask is cleared there whether the task is cancelled or completes.
		tracker.locateTask = null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		tracker.locateTask = null;
	}
	
    /**
     * Returns 0 when the reply parsed and the location was processed, -1 for an empty body, 2 for
     * a malformed URI, and 4 when the JSON fails to parse or Status is not "Success"; it starts at
     * 1.
     */
    private Integer fetchGpsInfo() {
        int status = 1;

        BufferedReader in = null;
        HttpClient client = null;
        try {
            String strUrl = MainService.serverUrl + "/api/tracker?imei="+tracker.imei+"&p1=3";
            Logger.info("!!", "strUrl:" + strUrl);

            client = new DefaultHttpClient();
            HttpParams   httpParameters = client.getParams();

            // Both timeouts are 30 seconds: one for connecting and one for waiting on socket
            // reads; the ConnManagerParams value bounds the wait for a pooled connection.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            ConnManagerParams.setTimeout(httpParameters, timeoutSocket);

            HttpGet request = new HttpGet();
            request.setURI(new URI(strUrl));
            request.addHeader("Authorization", "bearer " + MainService.accessToken);

            HttpResponse response = client.execute(request);
            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            StringBuffer sb = new StringBuffer("");
            String line = "";
            // Each line gets the platform separator added back, so any body with at least one line
            // is non-empty for the check below.
            String NL = System.getProperty("line.separator");
            while ((line = in.readLine()) != null) {
                sb.append(line + NL);
            }
            in.close();
            this.response = sb.toString();

            if(this.response == null || this.response.length() == 0) {
                status = -1;
            } else {
                boolean parsed = false;
                try {
                    JSONObject jsonObj = new JSONObject(this.response);
                    String resultStr;
                    // getString throws JSONException when a key is absent, which leaves parsed
                    // false and gives status 4.
                    resultStr = jsonObj.getString("Status");
                    if(resultStr.equals("Success")) {
                        String dataStr = jsonObj.getString("Data");
                        // Data holds JSON as a string, so it is parsed a second time before the
                        // fields are read.
                        jsonObj = new JSONObject(dataStr);
                        tracker.gpsTimeSnapshot = jsonObj.getString("GpsTime");
                        tracker.latitudeSnapshot = jsonObj.getString("Latitude");
                        tracker.longitudeSnapshot = jsonObj.getString("Longitude");
                        tracker.speedSnapshot = jsonObj.getString("Speed");
                        tracker.voltageSnapshot = jsonObj.getString("Voltage");
                        parsed = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.info("!!", " parseInfo() : JSONException e");
                }       // end of try-catch
                
                // parseLocation relies on the snapshot strings set above being non-null, which is
                // why it runs only after a successful parse.
                if (parsed) {
                    // Parsing Location
                    parseLocation();                    
                    status = 0;
                } else
                    status = 4;
            }
        } catch (URISyntaxException e) {
            Logger.verbose("!!"," HttpClient : URISyntaxException e");
            e.printStackTrace();
            status = 2;
        } catch (IOException e) {
            Logger.verbose("!!", " HttpClient : IOException e");
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.verbose("!!", " BufferedReader : in.close() IOException e");
                    e.printStackTrace();
                }
            }
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }    // end of try ~ finally
        return status;
    }

    private void parseLocation() {
        /* [ GpsTime ]*/
        String strTimezone = MainService.timezone;
        Locale locale = MainService.locale;
        // now determine the datetime text
        SimpleDateFormat simpleDateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        // The server time is read as UTC, so the Calendar below can re-express it in the display
        // zone.
        simpleDateTimeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date datetime = simpleDateTimeFormatter.parse(tracker.gpsTimeSnapshot);
            Calendar cal = Calendar.getInstance();
            cal.setTime(datetime);
            // A timezone setting containing "GMT" is used as the zone ID; anything else falls back
            // to the device's default zone.
            if(strTimezone.indexOf("GMT") == -1)
                cal.setTimeZone(TimeZone.getDefault());
            else
                cal.setTimeZone(TimeZone.getTimeZone(strTimezone));
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DATE);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int second = cal.get(Calendar.SECOND); 
            String yearStr = String.format("%04d", year);
            // Calendar.MONTH counts from zero, so one is added for display; if parsing fails,
            // gpsTimeSnapshot keeps the server's original text.
            String monthStr = String.format("%02d", month+1);
            String dayStr = String.format("%02d", day);
            String hourStr = String.format("%02d", hour);
            String minuteStr = String.format("%02d", minute);
            String secondStr = String.format("%02d", second);
            tracker.gpsTimeSnapshot = yearStr + "/" + monthStr + "/" + dayStr + " " 
                                + hourStr + ":" + minuteStr + ":" + secondStr;
            
        } catch (ParseException e) {
            Logger.info("!!", " [ GpsTime ] = ParseException e");
            e.printStackTrace();
        }
        
        /* [ Latitude, Longitude ]*/
        String latLetter = tracker.latitudeSnapshot.substring(
                Math.max(0, tracker.latitudeSnapshot.length() - 1));
        String lonLetter = tracker.longitudeSnapshot.substring(
                Math.max(0, tracker.longitudeSnapshot.length() - 1));
        String latDegreeMinuteStr = tracker.latitudeSnapshot.substring(0, Math.max(0, tracker.latitudeSnapshot.length() - 1));
        String lonDegreeMinuteStr = tracker.longitudeSnapshot.substring(0, Math.max(0, tracker.longitudeSnapshot.length() - 1));

        // Calculate coordinates
        int latPointPos = latDegreeMinuteStr.indexOf(".") - 2;
        int lonPointPos = lonDegreeMinuteStr.indexOf(".") - 2;

        // Latitude string split and parse
        String latDegreeStr = "0";
        String latMinuteStr = "0";
        // When the dot sits before index 3 or is missing, degrees and minutes stay "0".
        if (latPointPos > 0) {
            latDegreeMinuteStr = latDegreeMinuteStr.replace(".", "");
            latDegreeStr = latDegreeMinuteStr.substring(0, latPointPos);
            latMinuteStr = latDegreeMinuteStr.substring(latPointPos);
        }
        // Longitude string split and parse
        String lonDegreeStr = "0";
        String lonMinuteStr = "0";
        if (lonPointPos > 0) {
            lonDegreeMinuteStr = lonDegreeMinuteStr.replace(".", "");
            lonDegreeStr = lonDegreeMinuteStr.substring(0, lonPointPos);
            lonMinuteStr = lonDegreeMinuteStr.substring(lonPointPos);
        }
        double latDegree = 0, latMinute = 0, lonDegree = 0, lonMinute = 0;
        try {
            latDegree = Double.parseDouble(latDegreeStr);
            // With the dot removed, the minutes are scaled up by 10000 when they have four decimal
            // digits, so dividing by 60 and then by 10000 gives fractional degrees: 234567/600000
            // = 0.390945, so latitude is 37.390945.
            latMinute = Double.parseDouble(latMinuteStr) /60 /10000;
            lonDegree = Double.parseDouble(lonDegreeStr);
            lonMinute = Double.parseDouble(lonMinuteStr) /60 /10000;
        } catch (NumberFormatException e) {
        }
        double lat = latDegree + latMinute;
        double lon = lonDegree + lonMinute;
        // S and W hemispheres give negative decimal degrees; any other letter leaves the value
        // positive.
        if (latLetter.equals("S")) {
            lat = -lat;
        }
        if (lonLetter.equals("W")) {
            lon = -lon;
        }
        // Rounds to six decimal places; for "12658.1234E" the result is 126 + 581234/600000 =
        // 126.968723.
        lat = Math.round(lat*1000000)/1000000d;
        lon = Math.round(lon*1000000)/1000000d;
        
        // savedBaiduLatLng is derived from the rounded coordinates, so both stored positions
        // agree.
        tracker.savedLatLng = new com.google.android.gms.maps.model.LatLng(lat, lon);
        tracker.savedBaiduLatLng = LocationHelper.toBaiduLatLng(
                tracker.savedLatLng.latitude,
                tracker.savedLatLng.longitude);
        String.format("%.6f", tracker.savedLatLng.latitude);
        String.format("%.6f", tracker.savedLatLng.longitude);

        /* [ Address ] */
        Geocoder geocoder = new Geocoder(tracker.context, locale);
        try {
            // getFromLocation blocks while it looks up the address, which this background thread
            // allows; at most one result is asked for.
            List<Address> addresses = geocoder.getFromLocation(
                    tracker.savedLatLng.latitude,
                    tracker.savedLatLng.longitude,
                    1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                tracker.addressSnapshot = "";
                // Up to ten address lines are joined with no separator, stopping at the first null
                // line.
                for (int i = 0; i < 10; i++) {
                    if (address.getAddressLine(i) != null) {
                        tracker.addressSnapshot += address.getAddressLine(i);
                    } else {
                        break;
                    }
                }

            } else {
                // With no geocoder result, the address shows both coordinates to six decimals, a
                // CRLF and a localized message string.
                String latlonStr = String.format("%.6f %.6f",
                        tracker.savedLatLng.latitude, tracker.savedLatLng.longitude);
                tracker.addressSnapshot = latlonStr + "\r\n" + 
                        tracker.context.getString(R.string.msg_nogeocoder);                
            }
            Logger.info("!!", " Geocoder success:" + tracker.addressSnapshot);
        } catch (IOException e) {
            // A geocoder IOException produces the same coordinate-plus-message text as an empty
            // result.
            Logger.info("!!", " lastAddress Geocoder IOException e");
            String latlonStr = String.format("%.6f %.6f", tracker.savedLatLng.latitude, tracker.savedLatLng.longitude);
            tracker.addressSnapshot = latlonStr + "\r\n" +
                    tracker.context.getString(R.string.msg_nogeocoder);
        }
    }
}
