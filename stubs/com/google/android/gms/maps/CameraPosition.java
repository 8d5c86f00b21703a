// Stand-in for Play services maps' CameraPosition: b is the target, c the zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraPosition {
    public final LatLng b;
    public final float c;

    CameraPosition(LatLng target, float zoom) {
        b = target;
        c = zoom;
    }
}
