// Stand-in for Play services maps' StreetViewPanoramaCamera: zoom, tilt and bearing; parcelled by StreetViewPanoramaCameraCreator.
package com.google.android.gms.maps.model;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class StreetViewPanoramaCamera implements SafeParcelable {
    public static final StreetViewPanoramaCameraCreator CREATOR = new StreetViewPanoramaCameraCreator();
    public final float zoom;
    public final float tilt;
    public final float bearing;
    private final int version;

    StreetViewPanoramaCamera(int versionCode, float zoom, float tilt, float bearing) {
        version = versionCode;
        // Stored as given, while Play services checks that tilt lies in -90..90 and wraps bearing
        // into 0..360.
        this.zoom = zoom;
        this.tilt = tilt;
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
        StreetViewPanoramaCameraCreator.a(this, parcel);
    }
}
