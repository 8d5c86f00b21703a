// Stand-in for Play services maps' Circle: keeps its centre, radius and visibility; the map draws nothing.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Circle {
    private final GoogleMap map;
    private LatLng center;
    private double radius;
    private boolean visible;

    /** Stand-in wiring: built by the map's addCircle. */
    public Circle(GoogleMap map, CircleOptions options) {
        this.map = map;
        center = options.center;
        radius = options.radius;
        visible = options.visible;
    }

    /**
     * Only stored; the real Circle updates the drawn map.
     */
    public final void setCenter(LatLng center) {
        this.center = center;
    }

    public final void setRadius(double radius) {
        this.radius = radius;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void remove() {
        map.remove(this);
    }

    public final LatLng getCenter() {
        return center;
    }

    public final boolean isVisible() {
        return visible;
    }
}
