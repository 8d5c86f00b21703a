// Stand-in for Play services maps' marker-click listener; true means the tap was consumed.
package com.google.android.gms.maps;

public interface j {
    boolean a(com.google.android.gms.maps.model.Marker marker);
}
