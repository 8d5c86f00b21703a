package com.fenrevia.tracker2014;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.fenrevia.service.MainService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One point of a day's history: the server sends it with the same fields as the status report
 * that GpsTracker.parseInfo reads, and it is decoded the same way.
 */
public final class GpsRecord {

	public String imei;
	public String time;
	public String speed;
	public String voltage;
	private String gpsStatus;
	private String latitudeRaw;
	private String longitudeRaw;

	/** Set by updateLocation for GPS status 2 or 3, and for the cell-located 0 or 1 with LAC/CID history on; only such points are shown. */
	public boolean hasFix = false;
	public int iconRes;
	/** Address of the point, filled in later by QueryAddressTask. */
	public String address = "";
	/** Id of the point's Google marker, used to find the point again when it is tapped. */
	public String markerId = "";

	public com.google.android.gms.maps.model.LatLng mapPosition;
	public LatLng baiduPosition;
	public com.google.android.gms.maps.model.MarkerOptions gmsMarkerOptions;
	public com.google.android.gms.maps.model.Marker gmsOverlay;
	public MarkerOptions markerOptions;
	public Marker marker;
	public ru.yandex.yandexmapkit.overlay.Overlay yandexPlacemark;
	public ru.yandex.yandexmapkit.overlay.OverlayItem yandexOverlay;
	public PlacemarkBalloonAdapter yandexItem;

	/** Throws JSONException when a field is missing, as GpsTracker.parseInfo does. */
	public GpsRecord(JSONObject data) throws JSONException {
		imei = data.getString("Imei");
		time = data.getString("GpsTime");
		latitudeRaw = data.getString("Latitude");
		longitudeRaw = data.getString("Longitude");
		speed = data.getString("Speed");
		gpsStatus = data.getString("GpsStatus");
		voltage = data.getString("Voltage");
	}

	/**
	 * Rewrites the UTC time in the display zone, turns the ddmm.mmmm positions into degrees and
	 * builds the point's marker options; index orders the Baidu markers.
	 */
	public void updateLocation(int index) {
		// The server's GpsTime is parsed as UTC in this pattern and rewritten below in the display
		// zone's slash form.
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat local = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
		// A zone name without "GMT" falls back to the device's default zone, as in GpsTracker.
		String zone = MainService.timezone;
		local.setTimeZone(zone != null && zone.indexOf("GMT") != -1 ? TimeZone.getTimeZone(zone) : TimeZone.getDefault());
		try {
			// On a parse failure time keeps the server's raw text, and both marker titles below
			// show that text.
			time = local.format(utc.parse(time));
		} catch (ParseException e) {
			Logger.info("!!", " [ GpsTime ] = ParseException e");
		}
		hasFix = gpsStatus.equals("2") || gpsStatus.equals("3")
				|| (ListActivity.enableLaccidHistory && (gpsStatus.equals("0") || gpsStatus.equals("1")));
		// S latitudes and W longitudes come out negative; unreadable text gives 0, so such a point
		// lands at 0,0.
		mapPosition = new com.google.android.gms.maps.model.LatLng(toDegrees(latitudeRaw, "S"), toDegrees(longitudeRaw, "W"));
		// The Baidu position is derived from the already rounded degrees, not from the raw text.
		baiduPosition = LocationHelper.toBaiduLatLng(mapPosition.latitude, mapPosition.longitude);
		// The icon follows the tracker selected in ListActivity, not this record's imei.
		iconRes = MainService.trackers[ListActivity.selectedIndex].iconResId;

		gmsMarkerOptions = new com.google.android.gms.maps.model.MarkerOptions();
		gmsMarkerOptions.position(mapPosition);
		gmsMarkerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(iconRes));
		gmsMarkerOptions.title(time);
		// index becomes the Baidu zIndex, so the markers stack in index order.
		markerOptions = new MarkerOptions().position(baiduPosition).icon(BitmapDescriptorFactory.fromResource(iconRes)).zIndex(index).title(time);
	}

	/**
	 * "2232.5876N" gives 22 degrees plus 32.5876 minutes, rounded to 6 decimals; the given
	 * hemisphere letter makes it negative. Text that can't be read counts as 0.
	 */
	private static double toDegrees(String raw, String negative) {
		double value;
		try {
			// Drops the trailing hemisphere letter; null, empty or non-numeric text throws here
			// and is caught below.
			value = Double.parseDouble(raw.substring(0, raw.length() - 1));
		} catch (RuntimeException e) {
			return 0.0;
		}
		// For 2232.5876: degrees = floor(22.325876) = 22, minutes = 2232.5876 - 2200 = 32.5876.
		double degrees = Math.floor(value / 100.0);
		// 22 + 32.5876 / 60 = 22.54312667, rounded to 22.543127.
		double result = Math.round((degrees + (value - degrees * 100.0) / 60.0) * 1E06) / 1E06;
		// Any other trailing letter, such as N or E, keeps the value positive.
		return raw.endsWith(negative) ? -result : result;
	}
}
