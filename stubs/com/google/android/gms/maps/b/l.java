// Stand-in for Play services maps' Polyline (obfuscated l): keeps its points; the map draws nothing.
package com.google.android.gms.maps.b;

import com.google.android.gms.maps.c;

import java.util.ArrayList;
import java.util.List;

public final class l {
    private final c map;
    private final List<g> points;

    /** Stand-in wiring: built by the map's a(PolylineOptions). */
    public l(c map, m options) {
        this.map = map;
        points = new ArrayList<g>(options.points);
    }

    public final void a() {
        map.remove(this);
    }
}
