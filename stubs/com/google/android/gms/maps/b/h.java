// Stand-in for Play services maps' LatLngBounds (obfuscated h): b south-west, c north-east; parcelled by z.
package com.google.android.gms.maps.b;

import android.os.Parcel;

public final class h implements com.google.android.gms.c.a.a.a {
    public static final z a = new z();
    public final g b;
    public final g c;
    private final int version;

    h(int versionCode, g southwest, g northeast) {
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
        z.a(this, parcel, flags);
    }
}
