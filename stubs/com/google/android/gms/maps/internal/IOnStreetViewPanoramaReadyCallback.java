// Stand-in for Play services maps' street-view ready callback: only its binder is passed on; its Stub turns a received binder into one.
package com.google.android.gms.maps.internal;

import android.os.IBinder;
import android.os.IInterface;

public interface IOnStreetViewPanoramaReadyCallback extends IInterface {
    final class Stub {
        public static IOnStreetViewPanoramaReadyCallback asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            return new IOnStreetViewPanoramaReadyCallback() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
