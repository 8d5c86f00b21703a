// Stand-in for Play services maps' StreetViewPanoramaLink: a panorama id and a bearing; parcelled by StreetViewPanoramaLinkCreator.
package com.google.android.gms.maps.model;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * This stub has no equals, so links compare by identity, while Play services compares panorama id
 * and bearing.
 */
public final class StreetViewPanoramaLink implements SafeParcelable {
    public static final StreetViewPanoramaLinkCreator CREATOR = new StreetViewPanoramaLinkCreator();
    public final String panoId;
    public final float bearing;
    private final int version;

    StreetViewPanoramaLink(int versionCode, String panoId, float bearing) {
        version = versionCode;
        this.panoId = panoId;
        this.bearing = bearing;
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
        StreetViewPanoramaLinkCreator.a(this, parcel);
    }
}
