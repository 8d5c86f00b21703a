// Stand-in for Play services maps' ICreator: hands out the camera-update and bitmap-descriptor factory delegates.
package com.google.android.gms.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface ICreator {
    IInterface newCameraUpdateFactoryDelegate() throws RemoteException;

    com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate newBitmapDescriptorFactoryDelegate() throws RemoteException;
}
