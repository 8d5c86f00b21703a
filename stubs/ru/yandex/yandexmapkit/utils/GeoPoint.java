// Stand-in for MapKit's GeoPoint: a latitude/longitude pair in degrees.
package ru.yandex.yandexmapkit.utils;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.GeoPointCreator;

public class GeoPoint implements Parcelable {
	public static final Parcelable.Creator CREATOR = new GeoPointCreator();

	private double lat;
	private double lon;

	public GeoPoint() {
	}

	public GeoPoint(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(lat);
		dest.writeDouble(lon);
	}
}
