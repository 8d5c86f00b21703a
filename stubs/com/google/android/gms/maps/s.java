// Stand-in for Play services maps' StreetViewPanoramaOptions (obfuscated s): only its version is parcelled, by v.
package com.google.android.gms.maps;

import android.os.Parcel;

public final class s implements com.google.android.gms.c.a.a.a {
    final int version;

    s(int versionCode) {
        version = versionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        v.a(this, parcel);
    }
}
