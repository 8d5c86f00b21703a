// Stand-in for Play services maps' StreetViewPanoramaOptions: only its version is parcelled, by StreetViewPanoramaOptionsCreator.
package com.google.android.gms.maps;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class StreetViewPanoramaOptions implements SafeParcelable {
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
