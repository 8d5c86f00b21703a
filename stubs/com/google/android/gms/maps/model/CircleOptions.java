// Stand-in for Play services maps' CircleOptions: what a new circle starts with.
package com.google.android.gms.maps.model;

public final class CircleOptions {
    LatLng center;
    double radius;
    private float strokeWidth;
    private int strokeColor;
    private int fillColor;
    boolean visible = true;

    public CircleOptions() {
    }

    public final CircleOptions a(LatLng center) {
        this.center = center;
        return this;
    }

    public final CircleOptions a(double radius) {
        this.radius = radius;
        return this;
    }

    public final CircleOptions a(float width) {
        strokeWidth = width;
        return this;
    }

    public final CircleOptions a(int color) {
        strokeColor = color;
        return this;
    }

    public final CircleOptions b(int color) {
        fillColor = color;
        return this;
    }
}
