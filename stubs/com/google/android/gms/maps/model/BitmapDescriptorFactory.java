// Stand-in for Play services maps' BitmapDescriptorFactory: wraps the app's bitmap or resource id.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private static com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate delegate;

    /** Called by the maps initialisation with the remote factory; the stand-in builds descriptors itself. */
    public static void setDelegate(com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate factory) {
        delegate = factory;
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
