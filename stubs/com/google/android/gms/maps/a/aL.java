// Stand-in for the stub of Play services maps' street-view ready callback (aK): turns a received binder into an aK.
package com.google.android.gms.maps.a;

import android.os.IBinder;

public final class aL {
    public static aK a(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        return new aK() {
            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
    }
}
