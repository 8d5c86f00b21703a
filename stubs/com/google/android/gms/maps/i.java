// Stand-in for Play services maps' InfoWindowAdapter: gives the view of a marker's info window.
package com.google.android.gms.maps;

import android.view.View;

public interface i {
    View a(com.google.android.gms.maps.model.Marker marker);
}
