// Stand-in for Play services maps' CameraUpdate: the target and zoom a camera move goes to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.b.g;

public final class CameraUpdate {
    final g target;
    final float zoom;

    CameraUpdate(g target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
