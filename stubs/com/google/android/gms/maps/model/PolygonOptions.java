// Stand-in for Play services maps' PolygonOptions: the fields PolygonOptionsCreator parcels.
package com.google.android.gms.maps.model;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

public final class PolygonOptions implements SafeParcelable {
    public static final PolygonOptionsCreator a = new PolygonOptionsCreator();
    private final int version;
    private final List points;
    private final List items;
    private final float firstFloat;
    private final int firstInt;
    private final int secondInt;
    private final float secondFloat;
    private final boolean firstFlag;
    private final boolean secondFlag;

    PolygonOptions(int versionCode, List points, List items, float firstFloat, int firstInt, int secondInt, float secondFloat,
            boolean firstFlag, boolean secondFlag) {
        version = versionCode;
        this.points = points;
        this.items = items;
        this.firstFloat = firstFloat;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
        this.secondFloat = secondFloat;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    final int a() {
        return version;
    }

    final List b() {
        return items;
    }

    final List c() {
        return points;
    }

    final float d() {
        return firstFloat;
    }

    final int e() {
        return firstInt;
    }

    final int f() {
        return secondInt;
    }

    final float g() {
        return secondFloat;
    }

    final boolean h() {
        return firstFlag;
    }

    final boolean i() {
        return secondFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        PolygonOptionsCreator.a(this, parcel);
    }
}
