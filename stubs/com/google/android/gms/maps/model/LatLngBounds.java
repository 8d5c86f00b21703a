// Stand-in for Play services maps' LatLngBounds: its south-west and north-east corners; parcelled by LatLngBoundsCreator.
package com.google.android.gms.maps.model;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class LatLngBounds implements SafeParcelable {
    public static final LatLngBoundsCreator CREATOR = new LatLngBoundsCreator();
    public final LatLng southwest;
    public final LatLng northeast;
    private final int version;

    /**
     * Unlike Play services, this stub doesn't reject a north-east corner lying south of the
     * south-west.
     */
    LatLngBounds(int versionCode, LatLng southwest, LatLng northeast) {
        version = versionCode;
        this.southwest = southwest;
        this.northeast = northeast;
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
        LatLngBoundsCreator.a(this, parcel, flags);
    }
}
