// Stand-in for Play services maps' PolylineOptions: points, width and colour of a new polyline; parcelled by PolylineOptionsCreator.
package com.google.android.gms.maps.model;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions implements SafeParcelable {
    public static final PolylineOptionsCreator CREATOR = new PolylineOptionsCreator();
    private final int version;
    final List<LatLng> points;
    /**
     * Width and colour start at 0 here, while Play services defaults a polyline to width 10 and
     * opaque black.
     */
    private float width;
    private int color;
    private float zIndex;
    private boolean visible = true;
    private boolean geodesic;

    public PolylineOptions() {
        version = 1;
        points = new ArrayList<LatLng>();
    }

    PolylineOptions(int versionCode, List<LatLng> points, float width, int color, float zIndex, boolean visible, boolean geodesic) {
        version = versionCode;
        this.points = points != null ? points : new ArrayList<LatLng>();
        this.width = width;
        this.color = color;
        this.zIndex = zIndex;
        this.visible = visible;
        this.geodesic = geodesic;
    }

    public final PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public final PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public final PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    final int getVersionCode() {
        return version;
    }

    final List<LatLng> getPoints() {
        return points;
    }

    final float getWidth() {
        return width;
    }

    final int getColor() {
        return color;
    }

    final float getZIndex() {
        return zIndex;
    }

    final boolean isVisible() {
        return visible;
    }

    final boolean isGeodesic() {
        return geodesic;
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
