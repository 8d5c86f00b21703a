// Stand-in for Play services maps' StreetViewPanoramaLocation (obfuscated p): links, position and a string; parcelled by G.
package com.google.android.gms.maps.b;

import android.os.Parcel;

public final class p implements com.google.android.gms.c.a.a.a {
    public static final G a = new G();
    public final o[] b;
    public final g c;
    public final String d;
    private final int version;

    p(int versionCode, o[] links, g position, String text) {
        version = versionCode;
        b = links;
        c = position;
        d = text;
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
        G.a(this, parcel, flags);
    }
}
