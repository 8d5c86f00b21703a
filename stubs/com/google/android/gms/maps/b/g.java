// Stand-in for Play services maps' LatLng (obfuscated g): b is the latitude, c the longitude; parcelled by A.
package com.google.android.gms.maps.b;

import android.os.Parcel;

public final class g implements com.google.android.gms.c.a.a.a {
    public static final A a = new A();
    public final double b;
    public final double c;
    private final int version;

    public g(double latitude, double longitude) {
        this(1, latitude, longitude);
    }

    g(int versionCode, double latitude, double longitude) {
        version = versionCode;
        b = latitude;
        c = longitude;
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
        A.a(this, parcel);
    }
}
