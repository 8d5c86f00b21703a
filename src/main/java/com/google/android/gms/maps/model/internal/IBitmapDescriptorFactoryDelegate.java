/*
 * Binder interface whose methods each return an IObjectWrapper for a bitmap source: the default
 * marker, a marker with a hue, an asset name, a file name, a path, a resource id or a Bitmap.
 * Every call may throw RemoteException because the implementation can sit behind a binder.
 * IBitmapDescriptorFactoryDelegateStub maps transaction codes 1 to 7 onto these methods.
 */
package com.google.android.gms.maps.model.internal;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IBitmapDescriptorFactoryDelegate extends IInterface
{
    public abstract com.google.android.gms.dynamic.IObjectWrapper defaultMarker()
        throws RemoteException;

    public abstract com.google.android.gms.dynamic.IObjectWrapper defaultMarkerWithHue(float hue)
        throws RemoteException;

    public abstract com.google.android.gms.dynamic.IObjectWrapper fromAsset(String assetName)
        throws RemoteException;

    public abstract com.google.android.gms.dynamic.IObjectWrapper fromBitmap(Bitmap bitmap)
        throws RemoteException;

    public abstract com.google.android.gms.dynamic.IObjectWrapper fromFile(String fileName)
        throws RemoteException;

    public abstract com.google.android.gms.dynamic.IObjectWrapper fromPath(String path)
        throws RemoteException;

    public abstract com.google.android.gms.dynamic.IObjectWrapper fromResource(int resourceId)
        throws RemoteException;
}
