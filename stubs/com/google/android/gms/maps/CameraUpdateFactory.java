// Stand-in for Play services maps' CameraUpdateFactory.
package com.google.android.gms.maps;

import android.os.IInterface;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private static IInterface delegate;

    /** Called by the maps initialisation with the remote factory; the stand-in builds updates itself. */
    public static void setDelegate(IInterface factory) {
        delegate = factory;
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
