// Stand-in for Play services' SafeParcel parse failure, also thrown for a failed remote call.
package com.google.android.gms.c.a.a;

import android.os.Parcel;
import android.os.RemoteException;

public class b extends RuntimeException {
    public b(String message, Parcel parcel) {
        super(message);
    }

    public b(RemoteException cause) {
        super(cause);
    }
}
