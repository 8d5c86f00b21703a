// Stand-in for Play services maps' CircleOptions: what a new circle starts with.
package com.google.android.gms.maps.model;

public final class CircleOptions {
    LatLng center;
    double radius;
    /**
     * These start at 0 here, while the library's defaults are a stroke width of 10 and opaque
     * black.
     */
    private float strokeWidth;
    private int strokeColor;
    private int fillColor;
    boolean visible = true;

    public CircleOptions() {
    }

    public final CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public final CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public final CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public final CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public final CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }
}
