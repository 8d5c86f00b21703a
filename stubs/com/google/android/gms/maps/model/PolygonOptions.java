// Stand-in for Play services maps' PolygonOptions: the fields PolygonOptionsCreator parcels.
package com.google.android.gms.maps.model;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

/**
 * Unlike Play services, this stub has no public constructor or builder methods, so only code in
 * this package can create one.
 */
public final class PolygonOptions implements SafeParcelable {
    public static final PolygonOptionsCreator CREATOR = new PolygonOptionsCreator();
    private final int version;
    private final List points;
    private final List holes;
    private final float strokeWidth;
    private final int strokeColor;
    private final int fillColor;
    private final float zIndex;
    private final boolean visible;
    private final boolean geodesic;

    PolygonOptions(int versionCode, List points, List holes, float strokeWidth, int strokeColor, int fillColor, float zIndex,
            boolean visible, boolean geodesic) {
        version = versionCode;
        this.points = points;
        this.holes = holes;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.zIndex = zIndex;
        this.visible = visible;
        this.geodesic = geodesic;
    }

    final int getVersionCode() {
        return version;
    }

    final List getHoles() {
        return holes;
    }

    final List getPoints() {
        return points;
    }

    final float getStrokeWidth() {
        return strokeWidth;
    }

    final int getStrokeColor() {
        return strokeColor;
    }

    final int getFillColor() {
        return fillColor;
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
        PolygonOptionsCreator.a(this, parcel);
    }
}
