// Stand-in for Play services maps' StreetViewPanoramaLocation: links, position and panorama id; parcelled by StreetViewPanoramaLocationCreator.
package com.google.android.gms.maps.model;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * This stub has no equals, so locations compare by identity, while Play services compares their
 * fields.
 */
public final class StreetViewPanoramaLocation implements SafeParcelable {
    public static final StreetViewPanoramaLocationCreator CREATOR = new StreetViewPanoramaLocationCreator();
    public final StreetViewPanoramaLink[] links;
    public final LatLng position;
    public final String panoId;
    private final int version;

    StreetViewPanoramaLocation(int versionCode, StreetViewPanoramaLink[] links, LatLng position, String panoId) {
        version = versionCode;
        this.links = links;
        this.position = position;
        this.panoId = panoId;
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
        StreetViewPanoramaLocationCreator.a(this, parcel, flags);
    }
}
