// Stand-in for Play services maps' PolylineOptions (obfuscated m): points, width and colour of a new polyline; parcelled by D.
package com.google.android.gms.maps.b;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public final class m implements com.google.android.gms.c.a.a.a {
    public static final D a = new D();
    private final int version;
    final List<g> points;
    private float width;
    private int color;
    private float zIndex;
    private boolean visible = true;
    private boolean secondFlag;

    public m() {
        version = 1;
        points = new ArrayList<g>();
    }

    m(int versionCode, List<g> points, float width, int color, float zIndex, boolean visible, boolean secondFlag) {
        version = versionCode;
        this.points = points != null ? points : new ArrayList<g>();
        this.width = width;
        this.color = color;
        this.zIndex = zIndex;
        this.visible = visible;
        this.secondFlag = secondFlag;
    }

    public final m a(g point) {
        points.add(point);
        return this;
    }

    public final m a(float width) {
        this.width = width;
        return this;
    }

    public final m a(int color) {
        this.color = color;
        return this;
    }

    final int a() {
        return version;
    }

    final List<g> b() {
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
        D.a(this, parcel);
    }
}
