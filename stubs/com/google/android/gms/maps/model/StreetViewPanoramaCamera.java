// Stand-in for Play services maps' StreetViewPanoramaCamera: three floats; parcelled by StreetViewPanoramaCameraCreator.
package com.google.android.gms.maps.model;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class StreetViewPanoramaCamera implements SafeParcelable {
    public static final StreetViewPanoramaCameraCreator a = new StreetViewPanoramaCameraCreator();
    public final float b;
    public final float c;
    public final float d;
    private final int version;

    StreetViewPanoramaCamera(int versionCode, float first, float second, float third) {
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
        StreetViewPanoramaCameraCreator.a(this, parcel);
    }
}
