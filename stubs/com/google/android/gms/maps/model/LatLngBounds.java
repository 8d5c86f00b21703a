// Stand-in for Play services maps' LatLngBounds: b south-west, c north-east; parcelled by LatLngBoundsCreator.
package com.google.android.gms.maps.model;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class LatLngBounds implements SafeParcelable {
    public static final LatLngBoundsCreator a = new LatLngBoundsCreator();
    public final LatLng b;
    public final LatLng c;
    private final int version;

    LatLngBounds(int versionCode, LatLng southwest, LatLng northeast) {
        version = versionCode;
        b = southwest;
        c = northeast;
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
        LatLngBoundsCreator.a(this, parcel, flags);
    }
}
