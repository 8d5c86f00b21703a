// Stand-in for Play services' IObjectWrapper stub: turns a received binder into an i.
package com.google.android.gms.d;

import android.os.IBinder;

public final class j {
    public static i a(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        return new i() {
            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
    }
}
