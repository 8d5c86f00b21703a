// Stand-in for Play services maps' StreetViewPanoramaLocation: links, position and a string; parcelled by StreetViewPanoramaLocationCreator.
package com.google.android.gms.maps.model;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class StreetViewPanoramaLocation implements SafeParcelable {
    public static final StreetViewPanoramaLocationCreator a = new StreetViewPanoramaLocationCreator();
    public final StreetViewPanoramaLink[] b;
    public final LatLng c;
    public final String d;
    private final int version;

    StreetViewPanoramaLocation(int versionCode, StreetViewPanoramaLink[] links, LatLng position, String text) {
        version = versionCode;
        b = links;
        c = position;
        d = text;
    }

    final int a() {
        return version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        StreetViewPanoramaLocationCreator.a(this, parcel, flags);
    }
}
