// Stand-in for Play services maps' StreetViewPanoramaLink: a string and a float; parcelled by StreetViewPanoramaLinkCreator.
package com.google.android.gms.maps.model;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class StreetViewPanoramaLink implements SafeParcelable {
    public static final StreetViewPanoramaLinkCreator a = new StreetViewPanoramaLinkCreator();
    public final String b;
    public final float c;
    private final int version;

    StreetViewPanoramaLink(int versionCode, String text, float number) {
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
        StreetViewPanoramaLinkCreator.a(this, parcel);
    }
}
