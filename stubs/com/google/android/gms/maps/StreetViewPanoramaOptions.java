// Stand-in for Play services maps' StreetViewPanoramaOptions: only its version is parcelled, by StreetViewPanoramaOptionsCreator.
package com.google.android.gms.maps;

import android.os.Parcel;

public final class StreetViewPanoramaOptions implements com.google.android.gms.c.a.a.a {
    final int version;

    StreetViewPanoramaOptions(int versionCode) {
        version = versionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        StreetViewPanoramaOptionsCreator.a(this, parcel);
    }
}
