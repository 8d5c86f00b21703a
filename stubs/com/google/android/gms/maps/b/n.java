// Stand-in for Play services maps' StreetViewPanoramaCamera (obfuscated n): three floats; parcelled by E.
package com.google.android.gms.maps.b;

import android.os.Parcel;

public final class n implements com.google.android.gms.c.a.a.a {
    public static final E a = new E();
    public final float b;
    public final float c;
    public final float d;
    private final int version;

    n(int versionCode, float first, float second, float third) {
        version = versionCode;
        b = first;
        c = second;
        d = third;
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
        E.a(this, parcel);
    }
}
