// Stand-in for Play services maps' Polyline: keeps its points; the map draws nothing.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final GoogleMap map;
    private final List<LatLng> points;

    /** Stand-in wiring: built by the map's addPolyline. */
    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<LatLng>(options.points);
    }

    public final void remove() {
        map.remove(this);
    }
}
