// Stand-in for Play services maps' PolylineOptions: points, width and colour of a new polyline; parcelled by PolylineOptionsCreator.
package com.google.android.gms.maps.model;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions implements SafeParcelable {
    public static final PolylineOptionsCreator a = new PolylineOptionsCreator();
    private final int version;
    final List<LatLng> points;
    private float width;
    private int color;
    private float zIndex;
    private boolean visible = true;
    private boolean secondFlag;

    public PolylineOptions() {
        version = 1;
        points = new ArrayList<LatLng>();
    }

    PolylineOptions(int versionCode, List<LatLng> points, float width, int color, float zIndex, boolean visible, boolean secondFlag) {
        version = versionCode;
        this.points = points != null ? points : new ArrayList<LatLng>();
        this.width = width;
        this.color = color;
        this.zIndex = zIndex;
        this.visible = visible;
        this.secondFlag = secondFlag;
    }

    public final PolylineOptions a(LatLng point) {
        points.add(point);
        return this;
    }

    public final PolylineOptions a(float width) {
        this.width = width;
        return this;
    }

    public final PolylineOptions a(int color) {
        this.color = color;
        return this;
    }

    final int a() {
        return version;
    }

    final List<LatLng> b() {
        return points;
    }

    final float c() {
        return width;
    }

    final int d() {
        return color;
    }

    final float e() {
        return zIndex;
    }

    final boolean f() {
        return visible;
    }

    final boolean g() {
        return secondFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        PolylineOptionsCreator.a(this, parcel);
    }
}
