// Stand-in for Play services maps' StreetViewPanoramaLink (obfuscated o): a string and a float; parcelled by F.
package com.google.android.gms.maps.b;

import android.os.Parcel;

public final class o implements com.google.android.gms.c.a.a.a {
    public static final F a = new F();
    public final String b;
    public final float c;
    private final int version;

    o(int versionCode, String text, float number) {
        version = versionCode;
        b = text;
        c = number;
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
        F.a(this, parcel);
    }
}
