// Stand-in for Play services' IObjectWrapper: a binder handle for an object; its Stub turns a received binder into one.
package com.google.android.gms.dynamic;

import android.os.IBinder;
import android.os.IInterface;

public interface IObjectWrapper extends IInterface {
    final class Stub {
        public static IObjectWrapper asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            return new IObjectWrapper() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
