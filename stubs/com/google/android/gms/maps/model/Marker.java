// Stand-in for Play services maps' Marker: keeps its position, title, icon and visibility; the map draws nothing.
package com.google.android.gms.maps.model;

import android.graphics.Point;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final String id;
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private boolean visible;

    /** Stand-in wiring: built by the map's addMarker. */
    public Marker(GoogleMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        position = options.position;
        title = options.title;
        icon = options.icon;
        visible = options.visible;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setPosition(LatLng position) {
        this.position = position;
    }

    public final void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void remove() {
        map.remove(this);
    }

    public final String getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    /** Shows the info window: the map asks its info-window adapter for the view. */
    public final void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public final void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    /** Stand-in wiring for taps: whether (x, y) on the map's view is within reach of this visible marker's screen point. */
    public final boolean hit(Projection projection, float x, float y, float reach) {
        if (!visible || position == null) {
            return false;
        }
        Point point = projection.toScreenLocation(position);
        return Math.abs(point.x - x) <= reach && Math.abs(point.y - y) <= reach;
    }
}
