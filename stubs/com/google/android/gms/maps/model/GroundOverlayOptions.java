// Stand-in for Play services maps' GroundOverlayOptions: the fields GroundOverlayOptionsCreator parcels.
package com.google.android.gms.maps.model;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * This stub has no public constructor or builder methods and its getters are package-private,
 * unlike Play services, where apps build one with new GroundOverlayOptions() and read it through
 * public getters.
 */
public final class GroundOverlayOptions implements SafeParcelable {
    public static final GroundOverlayOptionsCreator CREATOR = new GroundOverlayOptionsCreator();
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

    final IBinder getImageBinder() {
        return image;
    }

    final int getVersionCode() {
        return version;
    }

    final LatLng getLocation() {
        return position;
    }

    final float getWidth() {
        return width;
    }

    final float getHeight() {
        return height;
    }

    final LatLngBounds getBounds() {
        return bounds;
    }

    final float getBearing() {
        return bearing;
    }

    final float getTransparency() {
        return transparency;
    }

    final float getZIndex() {
        return zIndex;
    }

    final float getAnchorU() {
        return anchorU;
    }

    final float getAnchorV() {
        return anchorV;
    }

    final boolean isVisible() {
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
