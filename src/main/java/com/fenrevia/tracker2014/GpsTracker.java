/*
 * Holds the state of one tracker, keyed by its IMEI, and turns server reports into map and display
 * data. parseInfo copies a JSON report into the raw string fields, and updateLocation must run
 * afterwards to convert them. That conversion reformats the time, decodes the coordinates, may
 * swap in a cell-tower fix from queryLacCellId, geocodes an address and refreshes the snapshot
 * fields. attemptGetInfo starts the background info and locate tasks, each given this tracker, and
 * commands go out through the CommandSender. The info window reads sleepText, voltage and the
 * snapshots these steps produce.
 */
package com.fenrevia.tracker2014;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.baidu.mapapi.model.LatLng;
import com.fenrevia.command.CommandSender;
import com.fenrevia.service.MainService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class GpsTracker {
	
	public com.google.android.gms.maps.model.LatLng pendingCenter;
	LatLng savedBaiduLatLng;
	/**
	 * Derived in updateLocation from locationLatLng by LocationHelper.toBaiduLatLng.
	 */
	LatLng baiduLatLng;
	Context context;
	
	/**
	 * The position chosen by updateLocation, either the reported one or the cell-tower fix; it is
	 * also the input for geocoding.
	 */
	com.google.android.gms.maps.model.LatLng locationLatLng;
	/**
	 * A copy of locationLatLng, taken only on status 2 or 3 reports.
	 */
	com.google.android.gms.maps.model.LatLng savedLatLng;

	/**
	 * This and the next field are set on every attemptGetInfo call, even when both tasks already
	 * exist.
	 */
	int trackerIndex;
	boolean byCommandSra;
	public int iconResId;
	
	/**
	 * Only the context and IMEI are set here; every report field keeps its placeholder until
	 * parseInfo runs.
	 */
	public GpsTracker(Context mContext, String _imei)
	{
		Logger.error("!!", " Tracker Tracker " );
		context = mContext;
		imei = _imei;
	}

	public String label;
	public String imei;
	/**
	 * Holds the server's UTC text after parseInfo and the local display form after updateLocation.
	 */
	public String gpsTime = "----/--/-- --:--:--";
	/**
	 * The raw value is degree and minute digits followed by a hemisphere letter; this default
	 * decodes to 0.0.
	 */
	String latitudeRaw = "0000.0000N";
	String longitudeRaw = "00000.0000E";
	
	String speed = "0.0";
	String gpsStatus = "0";
	public String voltage = "0.00";
	public String battery = "0";
	/**
	 * "0" clears sleepText and "1" sets it, while any other value leaves sleepText unchanged.
	 */
	String sleepMode = "0";
	public String sos = "0";
	public String geofence = "0";
	
	/**
	 * The MCC, LAC and cell id are hex strings, parsed in base 16 by queryLacCellId.
	 */
	String mcc;
	String lacCode;
	String cellId;
	
	public AlertDialog voltageAlertDialog;
	public AlertDialog sosAlertDialog;
	public AlertDialog geofenceAlertDialog;
	
	String sleepText = "";
	String address = "";

	public boolean gpsLocated;
	public Calendar gpsCalendar;
	public String timeZoneId;

	String gpsTimeSnapshot = "----/--/-- --:--:--";
	String latitudeSnapshot = "0000.0000N";
	String longitudeSnapshot = "00000.0000E";
	String voltageSnapshot = "0.00";
	
	String addressSnapshot = "";
	String speedSnapshot = "0.0";
	boolean showingLastFix = false;
	/**
	 * While this is non-null, attemptGetInfo starts no new info task.
	 */
	public TrackerGetInfoTask queryTask = null;
	
	public String sosPhone;
	public String intervalTime;
	public String iconClipPath;
	public String geofenceLatitude  = "";
	public String geofenceLongitude  = "";
	String note;
	
	public CommandSender commandSender = new CommandSender();
	
	
	/**
	 * Converts degrees to radians, so 180 gives pi; the distance test in updateLocation uses it.
	 */
	static double toRadians(double x) {
		return x *Math.PI/ 180;
	}
	
	public int[] commandStates = new int[6];
	
	
	public String geofenceRadius = "";
	public int pendingRadius;
	public String markerId;
	
	public String lastCommand = "";
	
	// Turns the last report into display values and a map position; a cell-tower fix
	// replaces the reported position when the two lie more than 300 m apart.
	static void updateLocation(GpsTracker tracker) {
		// A zone id containing "GMT" is used as given, and anything else falls back to the device
		// default zone.
		String timeZone = MainService.timezone;
		Locale locale = MainService.locale;
		if (tracker.sleepMode.equals("0")) {
			tracker.sleepText = "";
		} else if (tracker.sleepMode.equals("1")) {
			tracker.sleepText = "Zzz..";
		}
		// After a successful parse gpsTime is rewritten as yyyy/MM/dd HH:mm:ss, which this pattern
		// cannot read, so a repeat call without a fresh parseInfo hits the ParseException and
		// leaves the text unchanged.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			Date date = format.parse(tracker.gpsTime);
			tracker.gpsCalendar = Calendar.getInstance();
			tracker.gpsCalendar.setTime(date);
			if (timeZone.indexOf("GMT") == -1) {
				tracker.gpsCalendar.setTimeZone(TimeZone.getDefault());
			} else {
				tracker.gpsCalendar.setTimeZone(TimeZone.getTimeZone(timeZone));
			}
			int year = tracker.gpsCalendar.get(Calendar.YEAR);
			int month = tracker.gpsCalendar.get(Calendar.MONTH);
			int day = tracker.gpsCalendar.get(Calendar.DAY_OF_MONTH);
			int hour = tracker.gpsCalendar.get(Calendar.HOUR_OF_DAY);
			int minute = tracker.gpsCalendar.get(Calendar.MINUTE);
			int second = tracker.gpsCalendar.get(Calendar.SECOND);
			String yearText = String.format("%04d", Integer.valueOf(year));
			// Calendar months start at 0, hence the +1.
			String monthText = String.format("%02d", Integer.valueOf(month + 1));
			String dayText = String.format("%02d", Integer.valueOf(day));
			String hourText = String.format("%02d", Integer.valueOf(hour));
			String minuteText = String.format("%02d", Integer.valueOf(minute));
			String secondText = String.format("%02d", Integer.valueOf(second));
			// For example, T23:30:00 UTC shown in GMT+08:00 reads 07:30:00 on the following day.
			tracker.gpsTime = yearText + "/" + monthText + "/" + dayText + " "
					+ hourText + ":" + minuteText + ":" + secondText;
		} catch (ParseException e) {
			Logger.info("!!", " [ GpsTime ] = ParseException e");
			e.printStackTrace();
		}
		// The flag is reset on each call and set true for status "0" or "1" even when the cell
		// lookup fails.
		tracker.gpsLocated = false;
		double cellLat = 0.0;
		double cellLon = 0.0;
		boolean cellLocated = false;
		// The cell lookup is a blocking HTTP request and runs only for these two statuses.
		if (tracker.gpsStatus.equals("0") || tracker.gpsStatus.equals("1")) {
			String[] cellResult = {"", ""};
			if (tracker.queryLacCellId(tracker.lacCode, tracker.cellId, cellResult)) {
				try {
					double lat = Double.parseDouble(cellResult[0]);
					double lon = Double.parseDouble(cellResult[1]);
					// Rounded to six decimals, so 22.5353904 becomes 22.53539.
					cellLat = Math.round(lat * 1E06) / 1E06;
					cellLon = Math.round(1E06 * lon) / 1E06;
					cellLocated = true;
				} catch (NumberFormatException e) {
				}
			}
			tracker.gpsLocated = true;
		}
		// raw values are ddmm.mmmm / dddmm.mmmm followed by the hemisphere letter
		String latHemisphere = tracker.latitudeRaw.substring(Math.max(0, tracker.latitudeRaw.length() - 1));
		String lonHemisphere = tracker.longitudeRaw.substring(Math.max(0, tracker.longitudeRaw.length() - 1));
		String latValue = tracker.latitudeRaw.substring(0, Math.max(0, tracker.latitudeRaw.length() - 1));
		String lonValue = tracker.longitudeRaw.substring(0, Math.max(0, tracker.longitudeRaw.length() - 1));
		// The count is the digits before the dot minus the two minute digits: 2 for ddmm and 3 for
		// dddmm. With no dot the count is -3, and the value stays 0.
		int latDegreeLength = latValue.indexOf(".") - 2;
		int lonDegreeLength = lonValue.indexOf(".") - 2;
		String latDegrees = "0";
		String latMinutes = "0";
		if (latDegreeLength > 0) {
			// For example, 2232.1234 gives the digits 22321234, degrees 22 and minutes 321234.
			String digits = latValue.replace(".", "");
			latDegrees = digits.substring(0, latDegreeLength);
			latMinutes = digits.substring(latDegreeLength);
		}
		String lonDegrees = "0";
		String lonMinutes = "0";
		if (lonDegreeLength > 0) {
			String digits = lonValue.replace(".", "");
			lonDegrees = digits.substring(0, lonDegreeLength);
			lonMinutes = digits.substring(lonDegreeLength);
		}
		double latDeg = 0.0;
		double latMin = 0.0;
		double lonDeg = 0.0;
		double lonMin;
		try {
			latDeg = Double.parseDouble(latDegrees);
			// The minute digits are read as an integer with four implied decimals: 321234 is
			// 32.1234 minutes, or 0.53539 degrees, and 22 + 0.53539 gives 22.53539.
			latMin = Double.parseDouble(latMinutes) / 60.0 / 10000.0;
			lonDeg = Double.parseDouble(lonDegrees);
			lonMin = Double.parseDouble(lonMinutes) / 60.0 / 10000.0;
		} catch (NumberFormatException e) {
			// A parse failure keeps any degrees already parsed and zeroes only the longitude
			// minutes.
			lonMin = 0.0;
		}
		double lonSum = lonDeg + lonMin;
		double latitude = Math.round(1E06 * (latMin + latDeg)) / 1E06;
		double longitude = Math.round(lonSum * 1E06) / 1E06;
		// Only S and W flip the sign; any other final character is treated as N or E.
		if (latHemisphere.equals("S")) {
			latitude = -latitude;
		}
		if (lonHemisphere.equals("W")) {
			longitude = -longitude;
		}
		if (cellLocated) {
			// These are the terms of the spherical law of cosines.
			double sinProduct = Math.sin(toRadians(cellLat)) * Math.sin(toRadians(latitude));
			double cosProduct = Math.cos(toRadians(cellLat)) * Math.cos(toRadians(latitude));
			// great-circle distance in metres between the cell fix and the reported position
			if (Math.round(Math.acos(Math.cos(toRadians(cellLon - longitude)) * cosProduct + sinProduct) * 180.0 / Math.PI * 60.0 * 1.1515
					* 1.609344 * 1000.0) > 300.0) {
				// For example, a cell fix 0.01 degrees of latitude away is about 1112 m, above
				// 300, so the cell position wins; within 300 m the reported position is kept.
				tracker.locationLatLng = new com.google.android.gms.maps.model.LatLng(cellLat, cellLon);
			} else {
				tracker.locationLatLng = new com.google.android.gms.maps.model.LatLng(latitude, longitude);
			}
		} else {
			tracker.locationLatLng = new com.google.android.gms.maps.model.LatLng(latitude, longitude);
		}
		if (tracker.imei.contains("263594")) {
			Logger.checkpoint("break");
		}
		tracker.baiduLatLng = LocationHelper.toBaiduLatLng(tracker.locationLatLng.latitude, tracker.locationLatLng.longitude);
		String.format("%.6f", Double.valueOf(tracker.baiduLatLng.latitude));
		String.format("%.6f", Double.valueOf(tracker.baiduLatLng.longitude));
		// Geocoder.getFromLocation runs synchronously, using the service's locale.
		Geocoder geocoder = new Geocoder(tracker.context, locale);
		try {
			List<Address> addresses = geocoder.getFromLocation(tracker.locationLatLng.latitude, tracker.locationLatLng.longitude, 1);
			Logger.error("!!", String.valueOf(addresses));
			if (addresses != null && addresses.size() > 0) {
				Address result = addresses.get(0);
				tracker.address = "";
				// Up to ten address lines are joined with no separator, and the loop stops at the
				// first null line.
				for (int line = 0; line < 10 && result.getAddressLine(line) != null; line++) {
					tracker.address = tracker.address + result.getAddressLine(line);
				}
			} else {
				String coordinates = String.format("%.6f %.6f", Double.valueOf(tracker.locationLatLng.latitude), Double.valueOf(tracker.locationLatLng.longitude));
				// With no result, the address becomes the coordinates to six decimals, a CRLF and
				// a fixed string resource; an IOException gives the same text.
				tracker.address = coordinates + "\r\n" + tracker.context.getString(2131165264);
			}
			Logger.info("!!", " Geocoder success:" + tracker.address);
		} catch (IOException e) {
			Logger.info("!!", " Geocoder IOException e");
			String coordinates = String.format("%.6f %.6f", Double.valueOf(tracker.locationLatLng.latitude), Double.valueOf(tracker.locationLatLng.longitude));
			tracker.address = coordinates + "\r\n" + tracker.context.getString(2131165264);
		}
		// Snapshots are refreshed only on status 2 or 3, and they are what the info window shows
		// while the locate toggle shows the last fix.
		if (tracker.gpsStatus.equals("2") || tracker.gpsStatus.equals("3")) {
			tracker.gpsTimeSnapshot = tracker.gpsTime;
			tracker.savedLatLng = new com.google.android.gms.maps.model.LatLng(tracker.locationLatLng.latitude, tracker.locationLatLng.longitude);
			tracker.voltageSnapshot = tracker.voltage;
			tracker.addressSnapshot = tracker.address;
			tracker.speedSnapshot = tracker.speed;
		}
	}
	
	/**
	 * Returns false and changes nothing unless Status is "Success". Data holds JSON as a string,
	 * so it is parsed a second time.
	 */
	static boolean parseInfo(GpsTracker tracker, String json) throws JSONException {
		boolean success = false;
		JSONObject response = new JSONObject(json);
		if (response.getString("Status").equals("Success")) {
			JSONObject data = new JSONObject(response.getString("Data"));
			// Every getString here throws JSONException on a missing key, even for values that are
			// discarded, and fields assigned before that key stay overwritten.
			tracker.imei = data.getString("Imei");
			tracker.gpsTime = data.getString("GpsTime");
			tracker.latitudeRaw = data.getString("Latitude");
			tracker.longitudeRaw = data.getString("Longitude");
			tracker.speed = data.getString("Speed");
			data.getString("Course");
			tracker.gpsStatus = data.getString("GpsStatus");
			tracker.voltage = data.getString("Voltage");
			tracker.battery = data.getString("Batt");
			tracker.sleepMode = data.getString("Sleep");
			tracker.sos = data.getString("Sos");
			data.getString("Acc");
			tracker.geofence = data.getString("Geofence");
			data.getString("DataLogFlag");
			data.getString("IrAlarm");
			data.getString("ReedAlarm");
			data.getString("HouseFlag");
			tracker.lacCode = data.getString("LacCode");
			tracker.cellId = data.getString("CellId");
			data.getString("WakeUp");
			data.getString("PWM");
			data.getString("Relay1");
			data.getString("Relay2");
			tracker.mcc = data.getString("MCC");
			data.getString("WakeUp");
			data.getString("Reserve");
			if (tracker.imei.equals("353816053101343")) {
				Logger.checkpoint("STOP");
			}
			success = true;
		}
		return success;
	}
	
	/**
	 * On success, writes the latitude and longitude text into arrStr[0] and arrStr[1] and returns
	 * true. A parse, network or status failure returns false and leaves arrStr as it was passed.
	 */
	private boolean queryLacCellId(String strLac,String strCellId, String[] arrStr) {

		HttpURLConnection connection = null;
		try
		{
			boolean ret;
			// A null or non-hex cell id, LAC or MCC ends up in the NumberFormatException branch.
			int cellid = Integer.parseInt(strCellId, 16);
			int lac = Integer.parseInt(strLac, 16);
			int mnc=Integer.parseInt("0",16);
			int mccCode =Integer.parseInt(mcc,16);
			// Cell ids above 65535 send 5 and others send 3; 0x1A2B3C is 1715004, so it sends 5.
			int datasize = cellid > 65535 ? 5 : 3;
			
			// The endpoint is read from the CellLookupUrl preference, with a built-in default.
			URL url   =   new   URL(context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("CellLookupUrl", "http://www.google.com/glm/mmap"));
			connection=(HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.connect();
			OutputStream outputStream = connection.getOutputStream();
	        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);

	        // The request body is written in a fixed field order; DataOutputStream writes
	        // big-endian, and writeUTF adds a two-byte length prefix.
	        dataOutputStream.writeShort(21);
	        dataOutputStream.writeLong(0);
	        dataOutputStream.writeUTF("en");
	        dataOutputStream.writeUTF("Android");
	        dataOutputStream.writeUTF("1.0");
	        dataOutputStream.writeUTF("Web");
	        dataOutputStream.writeByte(27);
	        dataOutputStream.writeInt(0);
	        dataOutputStream.writeInt(0);
	        dataOutputStream.writeInt(datasize);
	        
	        dataOutputStream.writeUTF(""); 
	        
	        dataOutputStream.writeInt(cellid);
	        dataOutputStream.writeInt(lac);
			
			dataOutputStream.writeInt(mnc);
			dataOutputStream.writeInt(mccCode);
			
			dataOutputStream.writeInt(0); 
			dataOutputStream.writeInt(0); 
	        dataOutputStream.flush();

	        InputStream inputStream = connection.getInputStream();
	        DataInputStream dataInputStream = new DataInputStream(inputStream);
	        // A leading short and byte are skipped, and a following status int of 0 means a
	        // position comes next.
	        dataInputStream.readShort();
	        dataInputStream.readByte();
	        
	        if (dataInputStream.readInt()==0) {
			// Each int is in millionths of a degree, so 22535390 gives 22.53539; going through
			// float limits it to about seven significant digits.
			arrStr[0] = Float.toString((float)dataInputStream.readInt()/1000000);
			arrStr[1] = Float.toString((float)dataInputStream.readInt()/1000000);
			ret = true;
			}
			else
			{
				Logger.warn("!!", " query LAC CellID fail");
				ret = false;
			}
			return ret;
		}
		catch(IOException e){
			e.printStackTrace();
			Logger.warn("!!", " query LAC CellID fail");
			return false;
		}
		catch(java.lang.NumberFormatException e){
			Logger.warn("!!", " Integer.parseInt LAC CellID fail");
			return false;
		}
		finally {
			// Runs after every return and every caught exception, so the connection is always
			// released.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	

	
	public void sendCommand (int command, String param, int trackerIndex) {
		// Forwards the index that was passed in, not the stored trackerIndex.
		commandSender.sendCommand(command, param, trackerIndex);
	}
	
	public TrackerLocateTask locateTask = null;
	/**
	 * Starts the info and locate tasks only when each is null, so a repeat call while one exists
	 * only updates the tracker index and flag.
	 */
	public void attemptGetInfo(int _trackerIndex, boolean _byCommandSra) {
		Logger.error("!!", String.valueOf(_trackerIndex) + " : attemptGetInfo " + imei
				+ " bByCommandSRA:" +  String.valueOf(_byCommandSra));
		
		
			trackerIndex = _trackerIndex;
			byCommandSra = _byCommandSra;
			if (null == queryTask)
			{			
				queryTask = new TrackerGetInfoTask(this);
				// Each start creates its own cached thread pool.
				queryTask.executeOnExecutor(Executors.newCachedThreadPool(), (Void) null);
			}
	
			if (null == locateTask)
			{			
				locateTask = new TrackerLocateTask(this);
				locateTask.executeOnExecutor(Executors.newCachedThreadPool(), (Void) null);
			}
	}
}
