// Stand-in for Play services maps' LatLng: a latitude and a longitude; parcelled by LatLngCreator.
package com.google.android.gms.maps.model;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class LatLng implements SafeParcelable {
    public static final LatLngCreator CREATOR = new LatLngCreator();
    public final double latitude;
    public final double longitude;
    private final int version;

    public LatLng(double latitude, double longitude) {
        this(1, latitude, longitude);
    }

    LatLng(int versionCode, double latitude, double longitude) {
        version = versionCode;
        // Keeps values as given, while Play services clamps latitude to ±90 and wraps longitude to
        // ±180.
        this.latitude = latitude;
        this.longitude = longitude;
    }

    final int getVersionCode() {
        return version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        LatLngCreator.a(this, parcel);
    }
}
