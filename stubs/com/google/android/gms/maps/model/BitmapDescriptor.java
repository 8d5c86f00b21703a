// Stand-in for Play services maps' BitmapDescriptor: the image a marker was given (a bitmap or a resource id).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    /**
     * Real descriptors hold a remote object instead.
     */
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
