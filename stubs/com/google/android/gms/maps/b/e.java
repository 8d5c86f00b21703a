// Stand-in for Play services maps' CircleOptions (obfuscated e): what a new circle starts with.
package com.google.android.gms.maps.b;

public final class e {
    g center;
    double radius;
    private float strokeWidth;
    private int strokeColor;
    private int fillColor;
    boolean visible = true;

    public e() {
    }

    public final e a(g center) {
        this.center = center;
        return this;
    }

    public final e a(double radius) {
        this.radius = radius;
        return this;
    }

    public final e a(float width) {
        strokeWidth = width;
        return this;
    }

    public final e a(int color) {
        strokeColor = color;
        return this;
    }

    public final e b(int color) {
        fillColor = color;
        return this;
    }
}
