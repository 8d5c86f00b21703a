// Stand-in for Play services maps' CameraPosition: b is the target, c the zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.b.g;

public final class CameraPosition {
    public final g b;
    public final float c;

    CameraPosition(g target, float zoom) {
        b = target;
        c = zoom;
    }
}
