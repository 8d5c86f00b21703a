// Stand-in for Play services maps' MarkerOptions: what a new marker starts with; parcelled by MarkerOptionsCreator.
package com.google.android.gms.maps.model;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * Unlike Play services, this stub offers only the position, icon, title, visible and draggable
 * builders, and its getters are package-private.
 */
public final class MarkerOptions implements SafeParcelable {
    public static final MarkerOptionsCreator CREATOR = new MarkerOptionsCreator();
    private final int version;
    private IBinder iconBinder;
    BitmapDescriptor icon;
    LatLng position;
    String title;
    private String snippet;
    /**
     * Both anchors start at 0 here, whereas Play services anchors a new marker at (0.5, 1.0), the
     * bottom centre of its icon.
     */
    private float anchorU;
    private float anchorV;
    private boolean draggable;
    boolean visible = true;
    private boolean flat;
    private float rotation;
    private float infoWindowAnchorU = 0.5F;
    private float infoWindowAnchorV;
    private float alpha = 1.0F;

    public MarkerOptions() {
        version = 1;
    }

    MarkerOptions(int versionCode, LatLng position, String title, String snippet, IBinder iconBinder, float anchorU, float anchorV,
            boolean draggable, boolean visible, boolean flat, float rotation, float infoWindowAnchorU, float infoWindowAnchorV,
            float alpha) {
        version = versionCode;
        this.position = position;
        this.title = title;
        this.snippet = snippet;
        this.iconBinder = iconBinder;
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        this.draggable = draggable;
        this.visible = visible;
        this.flat = flat;
        this.rotation = rotation;
        this.infoWindowAnchorU = infoWindowAnchorU;
        this.infoWindowAnchorV = infoWindowAnchorV;
        this.alpha = alpha;
    }

    public final MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public final MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public final MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public final MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public final MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    final int getVersionCode() {
        return version;
    }

    final IBinder getIconBinder() {
        return iconBinder;
    }

    final LatLng getPosition() {
        return position;
    }

    final String getTitle() {
        return title;
    }

    final String getSnippet() {
        return snippet;
    }

    final float getAnchorU() {
        return anchorU;
    }

    final float getAnchorV() {
        return anchorV;
    }

    final boolean isDraggable() {
        return draggable;
    }

    final boolean isVisible() {
        return visible;
    }

    final boolean isFlat() {
        return flat;
    }

    final float getRotation() {
        return rotation;
    }

    final float getInfoWindowAnchorU() {
        return infoWindowAnchorU;
    }

    final float getInfoWindowAnchorV() {
        return infoWindowAnchorV;
    }

    final float getAlpha() {
        return alpha;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        MarkerOptionsCreator.a(this, parcel, flags);
    }
}
