package com.google.android.gms.maps.model.internal;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IBitmapDescriptorFactoryDelegate extends IInterface
{
    /**
     * Each factory method returns the result as a binder-backed wrapper. The stub sends a null
     * result as a null binder.
     */
    public abstract com.google.android.gms.d.i a()
        throws RemoteException;

    public abstract com.google.android.gms.d.i a(float hue)
        throws RemoteException;

    public abstract com.google.android.gms.d.i a(String assetName)
        throws RemoteException;

    /**
     * A null bitmap is allowed. The stub sends it as a 0 presence flag.
     */
    public abstract com.google.android.gms.d.i a(Bitmap bitmap)
        throws RemoteException;

    public abstract com.google.android.gms.d.i b(String fileName)
        throws RemoteException;

    public abstract com.google.android.gms.d.i c(String path)
        throws RemoteException;

    public abstract com.google.android.gms.d.i a(int resourceId)
        throws RemoteException;
}
