// Stand-in for Play services maps' GroundOverlayOptions: the fields GroundOverlayOptionsCreator parcels.
package com.google.android.gms.maps.model;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class GroundOverlayOptions implements SafeParcelable {
    public static final GroundOverlayOptionsCreator a = new GroundOverlayOptionsCreator();
    private final int version;
    private final IBinder image;
    private final LatLng position;
    private final float width;
    private final float height;
    private final LatLngBounds bounds;
    private final float bearing;
    private final float transparency;
    private final boolean visible;
    private final float zIndex;
    private final float anchorU;
    private final float anchorV;

    GroundOverlayOptions(int versionCode, IBinder image, LatLng position, float width, float height, LatLngBounds bounds, float bearing,
            float transparency, boolean visible, float zIndex, float anchorU, float anchorV) {
        version = versionCode;
        this.image = image;
        this.position = position;
        this.width = width;
        this.height = height;
        this.bounds = bounds;
        this.bearing = bearing;
        this.transparency = transparency;
        this.visible = visible;
        this.zIndex = zIndex;
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    final IBinder a() {
        return image;
    }

    final int b() {
        return version;
    }

    final LatLng c() {
        return position;
    }

    final float d() {
        return width;
    }

    final float e() {
        return height;
    }

    final LatLngBounds f() {
        return bounds;
    }

    final float g() {
        return bearing;
    }

    final float h() {
        return transparency;
    }

    final float i() {
        return zIndex;
    }

    final float j() {
        return anchorU;
    }

    final float k() {
        return anchorV;
    }

    final boolean l() {
        return visible;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        GroundOverlayOptionsCreator.a(this, parcel, flags);
    }
}
